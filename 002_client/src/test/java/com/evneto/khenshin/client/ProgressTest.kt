/*
 * Plays the progress.json scenario on the StandIn server and checks that the client shows its
 * progress message together with the linear progress indicator.
 */
package com.evneto.khenshin.client

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProgressTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun progressInfoShowsTheProgressBarAndItsMessage() {
        StandIn("progress.json").use { standIn ->
            launch(standIn.options().build()).use {
                rule.awaitText("Connecting to your bank")
                // The bar carries no text to wait on, so it is found by its test tag once the
                // message is up.
                rule.onNodeWithTag("linearProgressIndicator").assertExists()
            }
        }
    }
}
