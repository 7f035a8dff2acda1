/*
 * Checks that values carried by the site operation reach the view model's UI state: the demo
 * bank's name shows on the login screen, and the account number and personal identifier are
 * stored.
 */
package com.evneto.khenshin.client

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SiteValuesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun siteOperationCompleteStoresTheBankAccountNumberAndPersonalIdentifier() {
        StandIn("site-values.json").use { standIn ->
            launch(standIn.options().build()).use { scenario ->
                rule.awaitText("Log in to your bank")
                rule.onNodeWithText("Demo Bank").assertExists()
                // onActivity runs on the main thread, where the model is read; both fields are
                // joined so that one assert compares them as "000123456 11.111.111-1".
                scenario.onActivity {
                    val state = ViewModelProvider(it)[KhenshinViewModel::class.java].uiState.value
                    assertEquals("000123456 11.111.111-1", "${state.bankAccountNumber} ${state.personalIdentifier}")
                }
            }
        }
    }
}
