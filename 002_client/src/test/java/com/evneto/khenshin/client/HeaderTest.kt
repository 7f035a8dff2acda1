/*
 * Checks that operationInfo from the scenario fills the built-in header. It also checks that a
 * host layout given through KhenshinHeader replaces the built-in header and is filled through the
 * view ids the host names.
 */
package com.evneto.khenshin.client

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HeaderTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun operationInfoFillsTheHeaderAndDetailsOpensTheMerchantDialog() {
        StandIn("header.json").use { standIn ->
            launch(standIn.options().build()).use {
                rule.awaitText("Example Store")
                rule.onNodeWithContentDescription("Example Store").assertExists()
                rule.onNodeWithText("Order 1234").assertExists()
                rule.onNodeWithText("$ 12.500").assertExists()
                // substring = true matches the grouped id even when it sits inside a longer text.
                rule.onNodeWithText("ABCD-EF12-3456", substring = true).assertExists()
                // The description is shown only inside the merchant dialog, so it must be absent
                // until Details is clicked.
                rule.onNodeWithText("Two tickets").assertDoesNotExist()
                rule.onNodeWithText("Details").performClick()
                rule.onNodeWithText("modal.merchant.info.title").assertExists()
                rule.onNodeWithText("Two tickets").assertExists()
            }
        }
    }

    @Test
    fun theHostsHeaderLayoutIsInflatedAndFilledThroughItsIds() {
        val header = KhenshinHeader.Builder().headerLayoutId(android.R.layout.simple_list_item_2)
            .merchantNameId(android.R.id.text1).amountId(android.R.id.text2).build()
        StandIn("header.json").use { standIn ->
            launch(standIn.options().header(header).build()).use { scenario ->
                fun text(id: Int): String? {
                    var text: String? = null
                    scenario.onActivity { text = it.findViewById<TextView>(id)?.text?.toString() }
                    return text
                }
                // Polls for up to 15 seconds until the merchant name appears in text1.
                rule.waitUntil(15_000) { text(android.R.id.text1) == "Example Store" }
                assertEquals("$ 12.500", text(android.R.id.text2))
                // With a host layout, the built-in Details button is not shown.
                rule.onNodeWithText("Details").assertDoesNotExist()
            }
        }
    }
}
