/*
 * Checks that a launch with a custom topBarTitle answers the handshake with the host's operation
 * id, and shows both the encryption notice and that title.
 */
package com.evneto.khenshin.client

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LaunchTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun showsTheTopBarTitleAndTheEncryptionNoticeAndAnswersTheHandshake() {
        StandIn("translation.json").use { standIn ->
            launch(standIn.options().topBarTitle("Shop pay").build()).use {
                val response = standIn.clientMessage("OPERATION_RESPONSE")
                assertEquals(OPERATION_ID, response.getString("operationID"))
                // onAllNodesWithText with fetchSemanticsNodes suits polling, because it returns an
                // empty list instead of failing while the notice is not yet shown.
                rule.waitUntil(10_000) {
                    rule.onAllNodesWithText("Your data travels end-to-end encrypted").fetchSemanticsNodes().isNotEmpty()
                }
                rule.onNodeWithText("Shop pay").assertExists()
            }
        }
    }
}
