// The example host app: does a host app's part under Robolectric and prints the KhenshinResult.
// Server from -Dkhenshin.serverUrl and -Dkhenshin.serverPublicKey, else the stand-in
// (stubs/khenshin-server) playing its default scenario. -Dkhenshin.deviceStandIns=true puts the
// device stand-ins (stubs/android-device) in place. Not a test: run it as the README says.
package com.evneto.khenshin.client.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evneto.khenshin.client.KhenshinActivity
import com.evneto.khenshin.client.KhenshinOptions
import com.evneto.khenshin.client.StandIn
import com.evneto.khenshin.client.awaitResult
import com.evneto.khenshin.client.getKhenshinLauncherIntent
import com.evneto.khenshin.device.AnsweringBiometricPrompt
import com.evneto.khenshin.device.DeviceStandIns
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(shadows = [AnsweringBiometricPrompt::class])
class ExampleHost {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun pay() {
        if (System.getProperty("khenshin.deviceStandIns") == "true") DeviceStandIns.install()
        val url = System.getProperty("khenshin.serverUrl")
        val standIn = if (url == null) StandIn("default.json") else null
        val options = KhenshinOptions.Builder()
            .serverUrl(url ?: standIn!!.url)
            .serverPublicKey(System.getProperty("khenshin.serverPublicKey") ?: standIn!!.publicKey)
            .skipExitPage(true)
            .build()
        val intent = getKhenshinLauncherIntent(ApplicationProvider.getApplicationContext(), "ABCDEF123456", options)
        ActivityScenario.launchActivityForResult<KhenshinActivity>(intent).use { println(it.awaitResult(rule, 60_000).asJson()) }
        standIn?.close()
    }
}
