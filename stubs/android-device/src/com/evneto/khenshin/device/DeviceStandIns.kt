// Stand-in for device parts that Robolectric lacks: one call that makes the device able to
// authenticate (Robolectric's ShadowBiometricManager says so) and puts the in-memory
// "AndroidKeyStore" in place. The user who answers the prompt is AnsweringBiometricPrompt, a
// shadow registered with @Config.
package com.evneto.khenshin.device

import android.hardware.biometrics.BiometricManager
import androidx.test.core.app.ApplicationProvider
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.security.Security

object DeviceStandIns {
    /** Call inside a Robolectric test (or example) before the activity starts. */
    fun install() {
        // A fresh, empty key store for each run (Robolectric gives each test fresh app data too).
        Security.removeProvider(InMemoryAndroidKeyStore.NAME)
        Security.addProvider(InMemoryAndroidKeyStore())
        val manager = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(true)
    }
}
