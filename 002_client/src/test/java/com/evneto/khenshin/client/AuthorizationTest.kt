/*
 * Robolectric tests of the authorization step. Each test loads a JSON scenario into a StandIn,
 * launches KhenshinActivity with the options it builds, and closes both through use. One test
 * checks the waiting screen's message, and the other checks which activity gets started.
 */
package com.evneto.khenshin.client

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AuthorizationTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun authorizationRequestShowsTheWaitForAuthorizationScreen() {
        val message = "Authorize the payment in your bank's app"
        StandIn("authorization.json").use { standIn ->
            launch(standIn.options().build()).use {
                // awaitText comes first so the tagged node is present before its text is asserted.
                rule.awaitText(message)
                rule.onNodeWithTag("authorizationRequestMessage").assertTextEquals(message)
            }
        }
    }

    @Test
    fun openAuthorizationAppStartsTheLaunchIntentOfTheNamedPackage() {
        val bankApp = ComponentName("com.example.bank", "com.example.bank.Main")
        // The package gets a MAIN/LAUNCHER activity first, so a launch intent for it can resolve.
        // The test then checks that the started intent names exactly that component.
        installActivity(bankApp, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        StandIn("authorization-open-app.json").use { standIn ->
            launch(standIn.options().build()).use {
                val started = rule.awaitStartedActivity { it.component?.packageName == bankApp.packageName }
                assertEquals(bankApp, started.component)
            }
        }
    }
}
