/*
 * Drives the form screens against scenario files on the StandIn server and checks both what
 * appears and the FORM_RESPONSE the client sends back, read with clientMessage. awaitForm polls
 * the view model until the wanted FORM_REQUEST is current. After that, waitFor, tap, type and keys
 * act on the Compose semantics tree, with the RUT field typed through its on-screen keyboard. The
 * tests cover validation holding back Next, lists that send on selection, the terms dialog and the
 * inactivity modal.
 */
package com.evneto.khenshin.client.form

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.centerLeft
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evneto.khenshin.client.KhenshinActivity
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.StandIn
import com.evneto.khenshin.client.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class FormTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Waits until the socket's thread has set the state that [ready] checks, without running
     * Compose frames: the test's unconfined dispatcher lets a frame that the clock runs meanwhile
     * land on the socket's thread (CalledFromWrongThreadException).
     */
    private fun ActivityScenario<KhenshinActivity>.awaitState(ready: (KhenshinUiState) -> Boolean) {
        // The model is fetched on the main thread through onActivity, then its uiState value is
        // polled from the test thread.
        lateinit var model: KhenshinViewModel
        onActivity { model = ViewModelProvider(it)[KhenshinViewModel::class.java] }
        // The deadline is 15 s in nanoseconds; check throws IllegalStateException once it passes.
        val end = System.nanoTime() + 15_000_000_000
        while (!ready(model.uiState.value)) {
            check(System.nanoTime() < end) { "state not reached" }
            Thread.sleep(20)
        }
    }

    /**
     * The id matters as well as the type, since an earlier form is also a FORM_REQUEST.
     */
    private fun ActivityScenario<KhenshinActivity>.awaitForm(id: String) =
        awaitState { it.currentMessageType == "FORM_REQUEST" && it.currentForm.id == id }

    /**
     * With present = false it waits until no node shows the text, for things that must go away.
     */
    private fun waitFor(text: String, present: Boolean = true) = rule.waitUntil(15_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }

    /**
     * performScrollTo first, since the node may lie below the visible part of the form.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun tapTag(tag: String) = rule.onNodeWithTag(tag).performScrollTo().performClick()
    private fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performTextInput(text)

    /** Presses keys of the on-screen RUT keyboard. */
    private fun keys(text: String) = text.forEach {
        // Leaving out nodes with a set-text action keeps a field that already shows the same
        // character from matching instead of the key.
        rule.onNode(hasText(it.toString()) and hasClickAction() and !hasSetTextAction()).performClick()
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    /** "id=value" of each answer of the FORM_RESPONSE, in order. */
    private fun answers(response: JSONObject) = response.getJSONArray("answers").let { a ->
        (0 until a.length()).map { a.getJSONObject(it).run { "${getString("id")}=${opt("value")}" } }
    }

    @Test
    fun everyItemTypeIsFilledAndSubmitsOneAnswerPerItemOnceValid() {
        StandIn("form-all.json").use { standIn ->
            launch(standIn.options().build()).use {
                // Waiting on the state first means no Compose frame runs while the socket's thread
                // is still setting the form.
                it.awaitForm("login")
                waitFor("Enter your details")
                listOf("Banco Uno", "Use your online banking data", "Wrong password, try again", "Weekly deals", "$ 5.000")
                    .forEach { rule.onNodeWithText(it).assertExists() }
                // These items have no text, so they are found by tag.
                listOf("separator", "challengeImage").forEach { rule.onNodeWithTag(it).assertExists() }
                // Nothing is filled yet, so the form can't be sent.
                rule.onNodeWithText("Next").assertIsNotEnabled()

                tapTag("RutField")
                // The top edge of a key's bounds, used to check the keypad's layout.
                val top = { key: String -> rule.onNode(hasText(key) and hasClickAction()).getBoundsInRoot().top }
                assertEquals(top("1"), top("4")) // four keys a row
                // These key presses enter 10.000.013-5.
                keys("100000135")
                rule.onNodeWithText("9 1234 5678").performTextInput("912345678")
                rule.onNodeWithText("Your password").performTextInput("secret")
                // The password stays hidden until displayPassword is tapped.
                rule.onNodeWithText("secret").assertDoesNotExist()
                tapTag("displayPassword")
                rule.onNodeWithText("secret").assertExists()
                "14".forEachIndexed { i, c -> type("otp-${i + 1}", "$c") }
                tapTag("checkbox")
                tapTag("switch")
                listOf("12", "34", "56").forEachIndexed { i, c -> type("coord${i + 1}", c) }
                type("challengeAnswer", "xk7")
                tap("Savings account")
                rule.onNodeWithText("Next").assertIsNotEnabled() // 10.000.013-5: wrong check digit

                tapTag("RutField")
                // The back key removes the last digit, 5; K then completes 10.000.013-K, whose
                // check digit is right.
                rule.onNodeWithContentDescription("back_utility_key").performClick()
                keys("K")
                rule.onNodeWithText("Next").assertIsNotEnabled() // the code lacks a digit
                // otp-2 held "4"; replacing it and filling otp-3 gives the code 123.
                rule.onNodeWithTag("otp-2").performTextReplacement("2")
                type("otp-3", "3")
                // Enabled only now, with a valid RUT and all three code digits.
                rule.onNodeWithText("Next").assertIsEnabled()
                tap("Next")

                val response = standIn.clientMessage("FORM_RESPONSE")
                assertEquals("login", response.getString("id"))
                // One answer per item in form order, null-valued ones included. The phone gains
                // +56, the RUT loses its dots and dash, and coords joins the three boxes with |.
                assertEquals(
                    listOf(
                        "rut=10000013K", "phone=+56912345678", "password=secret", "otp=123", "accept=true",
                        "offers=false", "notify=true", "coords=12|34|56", "captcha=xk7", "line=null",
                        "balance=null", "account=SV-2"
                    ), answers(response)
                )
            }
        }
    }

    @Test
    fun aLoneGroupedListFiltersBySearchAndALoneListSubmitOnSelection() {
        StandIn("form-lists.json").use { standIn ->
            launch(standIn.options().build()).use {
                it.awaitForm("bank")
                waitFor("Banco Uno")
                // With no continue button, a form whose only item is a list sends on selection.
                rule.onNodeWithText("default.continue.label").assertDoesNotExist()
                // Searching "DOS" hides Banco Uno and keeps Banco Dos, so the filter ignores case.
                rule.onNodeWithText("Search your bank").performTextInput("DOS")
                waitFor("Banco Uno", present = false)
                tap("Banco Dos")
                val bank = standIn.clientMessage("FORM_RESPONSE")
                // The answer carries the chosen entry's id, b2, not its label.
                assertEquals(listOf("bank", "[bank=b2]"), listOf(bank.getString("id"), answers(bank).toString()))

                it.awaitForm("pick")
                waitFor("Savings account")
                rule.onNodeWithText("default.continue.label").assertDoesNotExist()
                tap("Savings account")
                val account = standIn.clientMessage("FORM_RESPONSE")
                assertEquals(listOf("pick", "[account=SV-2]"), listOf(account.getString("id"), answers(account).toString()))
            }
        }
    }

    @Test
    fun theTermsLinkOpensTheTermsPageAndTheTimeoutBringsTheInactivityModal() {
        StandIn("form-terms.json").use { standIn ->
            launch(standIn.options().build()).use {
                it.awaitForm("login")
                waitFor("Terms of use")
                // on the link's first letter: Robolectric's text metrics miss the link at its centre
                rule.onNodeWithText("Terms of use").performTouchInput { click(centerLeft) }
                rule.onNodeWithTag("termsWebView").assertExists()
                // The terms page opens in a dialog, and its WebView is found in the latest
                // dialog's decor view.
                val webView = ShadowDialog.getLatestDialog().window!!.decorView.webView()
                // The shadow records the URL the WebView was asked to load, with no network
                // involved.
                assertEquals("https://example.com/terms", shadowOf(webView).lastLoadedUrl)
                rule.onNodeWithTag("closeTermsButton").performClick()
                rule.onNodeWithTag("termsWebView").assertDoesNotExist()
                waitFor("Are you still there?")
                rule.onNodeWithText("page.are.you.there.continue.button").performClick()
                // Advancing the main clock by 1.5 s runs the frames after the tap before absence
                // is checked. The modal then shows again, so the inactivity timer starts over
                // after continue.
                rule.mainClock.advanceTimeBy(1_500)
                rule.onNodeWithText("Are you still there?").assertDoesNotExist()
                waitFor("Are you still there?")
            }
        }
    }

    @Test
    fun anInactivityTimeoutOfFourSecondsCountsDownToZero() {
        StandIn("form-timeout-short.json").use { standIn ->
            launch(standIn.options().build()).use {
                it.awaitForm("login")
                waitFor("Are you still there?")
                // The modal leaves on its own within the wait, once the four-second count reaches
                // zero.
                waitFor("Are you still there?", present = false)
            }
        }
    }
}
