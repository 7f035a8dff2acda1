/*
 * Checks the remembered-credentials flow end to end. With the switch on, the answer typed on the
 * bank's login form is written to the library's encrypted store, and the next form comes up
 * already filled with it. Turning the switch off empties the store again. The test reads the store
 * itself through saved() and polls it with waitUntil rather than reading it once.
 */
package com.evneto.khenshin.client

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
import androidx.security.crypto.MasterKey
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evneto.khenshin.device.AnsweringBiometricPrompt
import com.evneto.khenshin.device.DeviceStandIns
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(shadows = [AnsweringBiometricPrompt::class])
class RememberValuesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** What the library's encrypted store holds, read as the library opens it. */
    private fun saved(): Map<String, *> {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // The plain preferences hold only the encrypted file's name, opened in private mode (0);
        // with no name yet, nothing has been saved and the map is empty.
        val file = ctx.getSharedPreferences("khenshin_preferences", 0)
            .getString("khenshin_secure_preferences_filename", null) ?: return emptyMap<String, Any>()
        // A master key of this scheme and the AES256_SIV key and AES256_GCM value schemes must
        // match how the file was written, or its entries can't be read back.
        val key = MasterKey.Builder(ctx).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        return EncryptedSharedPreferences.create(ctx, file, key, AES256_SIV, AES256_GCM).all
    }

    private fun waitForText(text: String) = rule.waitUntil(15_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun savesTheAnswersForTheBankFillsTheNextFormAndForgetsThemWhenSwitchedOff() {
        // Puts the in-memory key store and a device that can authenticate in place before launch;
        // the class's AnsweringBiometricPrompt shadow then answers any prompt with success.
        DeviceStandIns.install()
        StandIn("remember-bank.json").use { standIn ->
            launch(standIn.options().build()).use {
                waitForText("Log in")
                rule.onNodeWithTag("rememberCredentialsSwitch").performClick()
                rule.onNode(hasSetTextAction()).performTextInput("alice")
                rule.onNodeWithText("Continue").performScrollTo().performClick()
                // Exactly one entry must exist, keyed "Banco Uno-user" and holding the typed user
                // name.
                rule.waitUntil(15_000) { saved() == mapOf("Banco Uno-user" to "alice") }

                waitForText("Log in again")
                // "alice" showing on the second form means the saved answer was filled back in.
                waitForText("alice")
                rule.onNodeWithTag("rememberCredentialsSwitch").performClick()
                // This second click turns the switch off, which must remove every saved entry.
                rule.waitUntil(15_000) { saved().isEmpty() }
            }
        }
    }
}
