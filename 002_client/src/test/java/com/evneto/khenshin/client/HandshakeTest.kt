/*
 * Launches KhenshinActivity against scripted JSON scenarios and checks both ends of the exchange.
 * One end is the OPERATION_RESPONSE message the client sends, read back as a JSONObject through
 * standIn.clientMessage. The other is the KhenshinResult the finished activity returns through
 * awaitResult. The last test needs no activity: it calls buildResult on hand-built KhenshinUiState
 * values.
 */
package com.evneto.khenshin.client

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evneto.khenshin.protocol.FailureReasonType
import com.evneto.khenshin.protocol.OperationFailure
import com.evneto.khenshin.protocol.OperationInfo
import com.evneto.khenshin.protocol.OperationMustContinue
import com.evneto.khenshin.protocol.OperationSuccess
import com.evneto.khenshin.protocol.OperationWarning
import com.evneto.khenshin.protocol.Urls
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Handshake, success (with its translated button and the result for the host), cancel, socket rebuild. */
@RunWith(AndroidJUnit4::class)
class HandshakeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun twelveCharacterIdGoesAsOperationIdAndTheSuccessButtonReturnsOk() {
        StandIn("handshake-success.json").use { standIn ->
            launch(standIn.options().build()).use {
                // The default OPERATION_ID has 12 characters, so it goes under operationID and
                // operationDescriptor must be absent; the next test shows the other branch.
                val response = standIn.clientMessage("OPERATION_RESPONSE")
                assertEquals(OPERATION_ID, response.getString("operationID"))
                assertFalse(response.has("operationDescriptor"))
                rule.awaitText("Back to the shop")
                rule.onNodeWithText("Paid").assertExists()
                // The exit page waits for its button, and only after the click does the activity
                // finish and awaitResult return.
                rule.onNodeWithText("Back to the shop").performClick()
                val result = it.awaitResult(rule)
                val json = JSONObject(result.asJson())
                // Fields are joined into one string so a single assertion reports every mismatch.
                // failureReason is left out of the success JSON, so has() is false, while toString
                // below still prints it as null.
                assertEquals(
                    "$OPERATION_ID OK Paid https://example.com/return OPERATION_SUCCEEDED false",
                    "${json["operationId"]} ${json["result"]} ${json["exitTitle"]} ${json["exitUrl"]} " +
                        "${json.getJSONArray("events").getJSONObject(0)["name"]} ${json.has("failureReason")}"
                )
                assertTrue(result.toString().startsWith("{operationId: $OPERATION_ID, result: OK, failureReason: null,"))
                assertTrue(result.toString().endsWith("events: [{name: OPERATION_SUCCEEDED, timestamp: 2024-05-02T12:00:05.000Z, type: SUCCESS}]}"))
            }
        }
    }

    @Test
    fun otherIdGoesAsOperationDescriptorAndSkipExitPageReturnsAtOnce() {
        StandIn("handshake-success.json").use { standIn ->
            launch(standIn.options().skipExitPage(true).build(), "ORDER-7").use {
                val response = standIn.clientMessage("OPERATION_RESPONSE")
                assertEquals("ORDER-7", response.getString("operationDescriptor"))
                assertFalse(response.has("operationID"))
                val result = it.awaitResult(rule)
                assertEquals("OK ORDER-7", "${result.result} ${result.operationId}")
            }
        }
    }

    @Test
    fun closeIconAsksAndConfirmingReturnsUserCanceled() {
        StandIn("translation.json").use { standIn ->
            launch(standIn.options().build()).use {
                // Waiting for the response first makes sure the handshake is done before the close
                // icon is pressed.
                standIn.clientMessage("OPERATION_RESPONSE")
                rule.onNodeWithContentDescription("close").performClick()
                // The abort dialog's title is matched by its translation key text.
                rule.onNodeWithText("modal.abortOperation.title").assertExists()
                rule.onNodeWithTag("alertDialogConfirm").performClick()
                val result = it.awaitResult(rule)
                assertEquals("ERROR USER_CANCELED $OPERATION_ID", "${result.result} ${result.failureReason} ${result.operationId}")
            }
        }
    }

    @Test
    fun aFirstMessageThatDoesNotOpenRebuildsTheSocketAndTheFlowGoesOn() {
        StandIn("handshake-corrupt.json").use { standIn ->
            launch(standIn.options().skipExitPage(true).build()).use {
                // Even after a first message that does not open, the rebuilt connection still
                // delivers the response with the operation id, and the flow reaches OK.
                assertEquals(OPERATION_ID, standIn.clientMessage("OPERATION_RESPONSE", 40).getString("operationID"))
                assertEquals("OK", it.awaitResult(rule).result)
            }
        }
    }

    @Test
    fun buildResultTakesSuccessThenFailureThenWarningThenMustContinueElseUserCanceled() {
        // One state with every outcome set. Each copy below clears the outcome that won before, so
        // the list walks down the priority order.
        val all = KhenshinUiState(
            operationId = OPERATION_ID,
            operationInfo = OperationInfo().apply { urls = Urls().apply { info = "https://example.com/info" } },
            operationSuccess = OperationSuccess(),
            operationFailure = OperationFailure().apply { reason = FailureReasonType.TASK_DUMPED },
            operationWarning = OperationWarning().apply { reason = FailureReasonType.TASK_NOTIFICATION_ERROR },
            operationMustContinue = OperationMustContinue().apply { reason = FailureReasonType.REAL_TIMEOUT },
        )
        val noSuccess = all.copy(operationSuccess = null)
        val noFailure = noSuccess.copy(operationFailure = null)
        val noWarning = noFailure.copy(operationWarning = null)
        val states = listOf(all, noSuccess, noFailure, noWarning, noWarning.copy(operationMustContinue = null))
        // Traced: all gives OK; without success, the failure's TASK_DUMPED; then the warning's
        // reason; then CONTINUE with the info URL from operationInfo as continueUrl. With nothing
        // set the result is ERROR USER_CANCELED, and only that fallback carries the operation id.
        assertEquals(
            listOf(
                "OK null null ", "ERROR TASK_DUMPED null ", "WARNING TASK_NOTIFICATION_ERROR null ",
                "CONTINUE REAL_TIMEOUT https://example.com/info ", "ERROR USER_CANCELED null $OPERATION_ID",
            ),
            states.map { buildResult(it).run { "$result $failureReason $continueUrl $operationId" } }
        )
    }
}
