/*
 * Each test plays one outcome scenario through play, acts on the screen the way a person would,
 * then checks the KhenshinResult. Several tests also check what reached the clipboard or which
 * intents were started. Activities that share intents must resolve to are installed beforehand.
 */
package com.evneto.khenshin.client

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The failure, timeout, manual-transfer, warning and must-continue screens and their results. */
@RunWith(AndroidJUnit4::class)
class OutcomeScreensTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** Plays the scenario, waits for the screen's text, lets [person] act and returns the result. */
    private fun play(scenario: String, screenText: String, person: () -> Unit): KhenshinResult =
        StandIn(scenario).use { standIn ->
            launch(standIn.options().build()).use {
                // The order matters: the screen text is awaited before person acts, and the result
                // is read only after person's last click finishes the activity.
                rule.awaitText(screenText)
                person()
                it.awaitResult(rule)
            }
        }

    /**
     * performScrollTo brings the node into view before the click, for screens taller than the
     * viewport.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun operationFailureShowsTheCopyableReasonCodeAndReturnsError() {
        val result = play("failure-task.json", "page.operationFailure.header.text.operation.task.finished") {
            rule.onNodeWithText("Payment failed").assertExists()
            // Clicking the reason code copies its text, which clipboardText then reads back.
            click("ABCD-EF12-3456 tee")
            assertEquals("ABCD-EF12-3456 tee", clipboardText())
            click("default.end.and.go.back")
        }
        assertEquals("ERROR TASK_EXECUTION_ERROR", "${result.result} ${result.failureReason}")
    }

    @Test
    fun formTimeoutShowsTheTimeoutScreen() {
        val result = play("failure-timeout.json", "page.timeout.session.closed") {
            click("ABCD-EF12-3456")
            assertEquals("ABCD-EF12-3456", clipboardText())
            click("page.redirectManual.redirecting")
        }
        assertEquals("ERROR FORM_TIMEOUT", "${result.result} ${result.failureReason}")
    }

    @Test
    fun bankWithoutAutomatonOpensTheManualTransferPageOnceAndReturns() {
        val result = play("failure-manual.json", "page.redirectManual.only.regular") {
            click("default.user.regular.transfer")
            // The manual-transfer button starts one ACTION_VIEW intent for the fallback address.
            val opened = rule.awaitStartedActivity { it.action == Intent.ACTION_VIEW }
            assertEquals("https://example.com/manual?fallback=true", opened.dataString)
        }
        // Checked after the result: no further started activity is queued, so the page was opened
        // only once.
        assertNull(shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity)
        assertEquals("ERROR BANK_WITHOUT_AUTOMATON", "${result.result} ${result.failureReason}")
    }

    @Test
    fun operationWarningShowsTheWarningScreenAndReturnsWarning() {
        val result = play("warning.json", "Payment not confirmed") {
            rule.onNodeWithText("page.operationWarning.failure.after.notify.pre.header").assertExists()
            click("default.end.and.go.back")
        }
        assertEquals("WARNING TASK_NOTIFICATION_ERROR", "${result.result} ${result.failureReason}")
    }

    @Test
    fun mustContinueSharesTheInfoLinkAndReturnsContinue() {
        // Builds an intent filter with the DEFAULT category and one data scheme, so implicit
        // intents of that action and scheme resolve to the installed component.
        val filter = { action: String, scheme: String ->
            IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) }
        }
        // Without a handler for https views and mailto sends, the share buttons would have no
        // activity to start.
        installActivity(ComponentName("com.example.browser", "Browser"), filter(Intent.ACTION_VIEW, "https"))
        installActivity(ComponentName("com.example.mail", "Mail"), filter(Intent.ACTION_SENDTO, "mailto"))
        val link = "https://example.com/info"
        val message = "page.operationMustContinue.share.link.body $link"
        val result = play("must-continue.json", "Approval needed") {
            click(link)
            assertEquals(link, clipboardText())
            // Each of the three share buttons is clicked in turn. The next started intent is then
            // summarised as its action, decoded data and EXTRA_TEXT.
            val shared = listOf("WhatsApp", "email", "Telegram").map { app ->
                rule.onNodeWithContentDescription("Share by $app").performScrollTo().performClick()
                rule.awaitStartedActivity { true }.let { "${it.action} ${Uri.decode(it.dataString)} ${it.getStringExtra(Intent.EXTRA_TEXT)}" }
            }
            // Expected: the two view intents carry the message inside the URL with no EXTRA_TEXT,
            // while the mail intent targets a bare mailto: and carries the message as EXTRA_TEXT.
            assertEquals(
                listOf(
                    "${Intent.ACTION_VIEW} https://wa.me/?text=$message null",
                    "${Intent.ACTION_SENDTO} mailto: $message",
                    "${Intent.ACTION_VIEW} https://t.me/share/url?url=$message null",
                ), shared
            )
            click("default.end.and.go.back")
        }
        // The continue result carries the info link as continueUrl.
        assertEquals("CONTINUE $link", "${result.result} ${result.continueUrl}")
    }
}
