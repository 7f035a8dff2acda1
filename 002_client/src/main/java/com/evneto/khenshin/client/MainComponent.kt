/*
 * Runs the screen for one operation: it pushes the caller's options into KhenshinViewModel, then
 * draws a top bar, an optional RUT keyboard and a body chosen by the current message type. When
 * the view model flags returnToApp, buildResult turns the final UI state into a KhenshinResult,
 * which is put on the result intent before the hosting activity is finished. buildResult checks
 * the success, failure, warning and must-continue payloads in that order and falls back to a
 * user-canceled result. The setters, connectClient, the result handling and the manual URL step
 * all run directly in the composable body, so they run again on every recomposition that a state
 * change triggers.
 */
@file:JvmName("KhenshinActivityKt")

package com.evneto.khenshin.client

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.keyboard.KeyboardView
import com.evneto.khenshin.client.ui.components.AlertDialogComponent
import com.evneto.khenshin.client.ui.components.AuthorizationRequestComponent
import com.evneto.khenshin.client.ui.components.EndToEndEncryption
import com.evneto.khenshin.client.ui.components.FailureMessageComponent
import com.evneto.khenshin.client.ui.components.FormComponent
import com.evneto.khenshin.client.ui.components.HeaderComponent
import com.evneto.khenshin.client.ui.components.MustContinueComponent
import com.evneto.khenshin.client.ui.components.ProgressComponent
import com.evneto.khenshin.client.ui.components.ProgressInfoComponent
import com.evneto.khenshin.client.ui.components.RedirectToManualComponent
import com.evneto.khenshin.client.ui.components.SuccessMessageComponent
import com.evneto.khenshin.client.ui.components.TimeoutMessageComponent
import com.evneto.khenshin.client.ui.components.WarningMessageComponent
import com.evneto.khenshin.client.ui.theme.LocalCustomColorsPalette
import com.evneto.khenshin.client.util.cleanString
import com.evneto.khenshin.protocol.FailureReasonType
import com.evneto.khenshin.protocol.MessageType
import com.evneto.khenshin.protocol.OperationEvent

@Composable
fun MainComponent(
    appName: String,
    appVersion: String,
    currentLocale: Locale,
    operationId: String,
    options: KhenshinOptions,
    khenshinViewModel: KhenshinViewModel = viewModel(),
) {
    // These three setters run on every recomposition, not once. Each pass sends the same parameter
    // values and the current Context again.
    khenshinViewModel.setOperationId(operationId)
    khenshinViewModel.setKhenshinSocketClient(
        options,
        LocalContext.current,
        appName,
        appVersion,
        currentLocale
    )
    khenshinViewModel.setSkipExitPage(options.skipExitPage)
    // collectAsState subscribes to the view model's state flow. Any new state recomposes this
    // function, which repeats the setters above and the side effects at the end.
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()
    // The dialog flag is remembered local UI state and is not stored in the view model. It
    // survives recompositions but is lost if MainComponent leaves the composition.
    val closeAppAlertDialog = remember { mutableStateOf(false) }

    if (closeAppAlertDialog.value) {
        // Dismissing the dialog (the "continue" text) only hides it. Confirming it (the "cancel"
        // text) hides it and calls returnToApp, which raises the flag that finishes the activity
        // below with the user-canceled result.
        AlertDialogComponent(
            onDismissRequest = { closeAppAlertDialog.value = false },
            dismissText = khenshinUiState.translator.t("modal.abortOperation.continue.button"),
            confirmText = khenshinUiState.translator.t("modal.abortOperation.cancel.button"),
            onConfirmation = { closeAppAlertDialog.value = false; khenshinViewModel.returnToApp() },
            dialogTitle = khenshinUiState.translator.t("modal.abortOperation.title"),
            dialogText = "",
            icon = Icons.Default.Warning
        )
    }

    // The pinned behaviour keeps the top bar in place. The Scaffold's nestedScroll connection
    // gives it the body's scroll events so it can react when the content scrolls under it.
    val scrollBehavior =
        TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            val customColors = LocalCustomColorsPalette.current
            CenterAlignedTopAppBar(
                title = { MainComponentTitle(options, appName) },
                navigationIcon = { MainComponentNavigationIcon(closeAppAlertDialog) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = customColors.topBarContainer,
                    titleContentColor = MaterialTheme.colorScheme.primary
                ),
                scrollBehavior = scrollBehavior
            )
        },
        bottomBar = {
            if (khenshinUiState.isRutKeyboardVisible) {
                // The bottom bar is composed only while isRutKeyboardVisible is true. Scaffold
                // then adds its height to innerPadding, so the scrolling body is not covered.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // zIndex 1 draws the keyboard above any sibling in this Column that overlaps
                    // it.
                    KeyboardView(modifier = Modifier.zIndex(1f), khenshinViewModel = khenshinViewModel)
                }
            }
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .verticalScroll(state = rememberScrollState())
                    .background(MaterialTheme.colorScheme.surface),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header is hidden for the four terminal message types and shown for every
                // other value.
                if (shouldShowHeader(khenshinUiState.currentMessageType)) {
                    // A headerLayoutId in the options replaces the built-in HeaderComponent with
                    // an inflated Android view. AndroidView calls the factory once and calls
                    // update on each recomposition, so the view follows the current state.
                    if (options.header?.headerLayoutId != null) {
                        AndroidView(
                            factory = createHeaderView(options),
                            modifier = Modifier
                                .wrapContentSize(),
                            update = updateHeaderView(options, khenshinUiState)
                        )
                    } else {
                        HeaderComponent(khenshinViewModel)
                    }
                }
                when {
                    // currentMessageType is a String compared with enum names. Any value that none
                    // of these branches matches falls through to the encryption notice.
                    khenshinUiState.currentMessageType == MessageType.PROGRESS_INFO.name -> {
                        // Each of the three in-progress steps shows the progress indicator above
                        // its own content.
                        ProgressComponent()
                        ProgressInfoComponent(khenshinUiState.progressInfoMessage)
                    }

                    khenshinUiState.currentMessageType == MessageType.AUTHORIZATION_REQUEST.name -> {
                        ProgressComponent()
                        AuthorizationRequestComponent(khenshinUiState.currentAuthorizationRequest)
                    }

                    khenshinUiState.currentMessageType == MessageType.FORM_REQUEST.name -> {
                        ProgressComponent()
                        FormComponent(khenshinUiState.currentForm)
                    }

                    khenshinUiState.currentMessageType == MessageType.OPERATION_SUCCESS.name -> {
                        // If the payload is null while the type is already OPERATION_SUCCESS, the
                        // body shows nothing here. The same holds for the other terminal branches.
                        khenshinUiState.operationSuccess?.let {
                            // skipExitPage comes from options.skipExitPage. Calling returnToApp
                            // during composition skips the exit screen and sets the flag that the
                            // returnToApp block below acts on.
                            if (khenshinUiState.skipExitPage) {
                                khenshinViewModel.returnToApp()
                            } else {
                                SuccessMessageComponent(it)
                            }
                        }
                    }

                    khenshinUiState.currentMessageType == MessageType.OPERATION_FAILURE.name -> {
                        khenshinUiState.operationFailure?.let {
                            if (khenshinUiState.skipExitPage) {
                                khenshinViewModel.returnToApp()
                            } else {
                                when {
                                    // The failure reason picks the screen: BANK_WITHOUT_AUTOMATON
                                    // gets the manual-transfer redirect, FORM_TIMEOUT gets the
                                    // timeout message, and any other reason, including null, gets
                                    // the generic failure message.
                                    it.reason == FailureReasonType.BANK_WITHOUT_AUTOMATON -> RedirectToManualComponent(it)
                                    it.reason == FailureReasonType.FORM_TIMEOUT -> TimeoutMessageComponent(it)
                                    else -> FailureMessageComponent(it)
                                }
                            }
                        }
                    }

                    khenshinUiState.currentMessageType == MessageType.OPERATION_WARNING.name -> {
                        khenshinUiState.operationWarning?.let {
                            if (khenshinUiState.skipExitPage) {
                                khenshinViewModel.returnToApp()
                            } else {
                                WarningMessageComponent(it)
                            }
                        }
                    }

                    khenshinUiState.currentMessageType == MessageType.OPERATION_MUST_CONTINUE.name -> {
                        khenshinUiState.operationMustContinue?.let {
                            if (khenshinUiState.skipExitPage) {
                                khenshinViewModel.returnToApp()
                            } else {
                                MustContinueComponent(
                                    it
                                )
                            }
                        }
                    }

                    else -> {
                        // Any message type not matched above shows only the translated end-to-end
                        // encryption notice.
                        EndToEndEncryption(khenshinUiState.translator.t("endToEndEncryption", ""))
                    }
                }
            }
        }
    )
    // This runs on every recomposition until operationFinished becomes true. The returnToApp block
    // sets that flag before it disconnects, so later passes stop calling connectClient.
    if (!khenshinUiState.operationFinished) {
        khenshinViewModel.connectClient()
    }
    if (khenshinUiState.returnToApp) {
        val context = LocalContext.current
        // findActivity throws IllegalStateException if no Activity is found behind the
        // composition's Context.
        val activity = context.findActivity()
        val resultIntent = Intent().apply {
            // The result is passed as a Serializable extra under KHENSHIN_RESULT_EXTRA; the key
            // must stay in step with whatever reads the result from the finished activity's intent.
            putExtra(KHENSHIN_RESULT_EXTRA, buildResult(khenshinUiState))
        }
        // RESULT_OK is sent for every outcome, including failures and cancels. The caller has to
        // read the result field of the KhenshinResult to tell them apart.
        activity.setResult(Activity.RESULT_OK, resultIntent)
        // The finished flag is set before disconnecting. Otherwise the connectClient call above
        // would fire again on the recomposition this state change triggers.
        khenshinViewModel.setOperationFinished(true)
        khenshinViewModel.disconnectClient()
        activity.finish()
    }
    // The manual transfer URL gets "?fallback=true" appended as plain text, so a manualTransfer
    // value that already has a query string ends up with two question marks. After the URL is
    // opened the activity is closed through returnToApp, whose flag keeps a later recomposition
    // from opening it again.
    if (khenshinUiState.openManualUrl && !khenshinUiState.returnToApp) {
        // LocalUriHandler hands the URL to the platform, which opens it outside this activity.
        val uriHandler = LocalUriHandler.current

        // For example, a manualTransfer value ending in /pay becomes /pay?fallback=true.
        val url =
            khenshinUiState.operationInfo.urls.manualTransfer + "?fallback=true"

        uriHandler.openUri(url)
        khenshinViewModel.returnToApp()
    }
}

/**
 * Only the first non-null payload is used, in the order success, failure, warning, must-continue,
 * so a success payload wins even if a failure payload is also set. Every string field passes
 * through cleanString.
 */
fun buildResult(khenshinUiState: KhenshinUiState): KhenshinResult {
    when {
        khenshinUiState.operationSuccess != null -> {
            khenshinUiState.operationSuccess.let {
                return KhenshinResult(
                    operationId = cleanString(it.operationID),
                    exitTitle = cleanString(it.title),
                    exitMessage = cleanString(it.body),
                    exitUrl = cleanString(it.exitURL),
                    result = "OK",
                    events = cleanEvents(it.events),
                    failureReason = null
                )
            }
        }

        // Failure and warning results also fill failureReason from the enum name of the payload's
        // reason.
        khenshinUiState.operationFailure != null -> {
            khenshinUiState.operationFailure.let {
                return KhenshinResult(
                    operationId = cleanString(it.operationID),
                    exitTitle = cleanString(it.title),
                    exitMessage = cleanString(it.body),
                    exitUrl = cleanString(it.exitURL),
                    result = "ERROR",
                    failureReason = cleanString(it.reason?.name),
                    events = cleanEvents(it.events)
                )
            }
        }

        khenshinUiState.operationWarning != null -> {
            khenshinUiState.operationWarning.let {
                return KhenshinResult(
                    operationId = cleanString(it.operationID),
                    exitTitle = cleanString(it.title),
                    exitMessage = cleanString(it.body),
                    exitUrl = cleanString(it.exitURL),
                    result = "WARNING",
                    failureReason = cleanString(it.reason?.name),
                    events = cleanEvents(it.events)
                )
            }
        }

        // Only the must-continue result carries continueUrl, the info URL taken from the operation
        // info instead of from the payload.
        khenshinUiState.operationMustContinue != null -> {
            khenshinUiState.operationMustContinue.let {
                return KhenshinResult(
                    operationId = cleanString(it.operationID),
                    exitTitle = cleanString(it.title),
                    exitMessage = cleanString(it.body),
                    exitUrl = cleanString(it.exitURL),
                    continueUrl = cleanString(khenshinUiState.operationInfo.urls.info),
                    failureReason = cleanString(it.reason?.name),
                    result = "CONTINUE",
                    events = cleanEvents(it.events)
                )
            }
        }

        else -> {
            // This is reached when no terminal payload exists, for example after the user confirms
            // the abort dialog. It returns ERROR with USER_CANCELED, the translated canceled title
            // and body, an empty exitUrl and no events.
            return KhenshinResult(
                operationId = cleanString(khenshinUiState.getOperationId()),
                exitTitle = cleanString(
                    khenshinUiState.translator.t(
                        "page.operationFailure.operation.user.canceled.title",
                        ""
                    )
                ),
                exitMessage = cleanString(
                    khenshinUiState.translator.t(
                        "page.operationFailure.operation.user.canceled.body",
                        ""
                    )
                ),
                exitUrl = "",
                result = "ERROR",
                failureReason = cleanString(FailureReasonType.USER_CANCELED.name),
                events = arrayOf()
            )
        }
    }
}

/**
 * A null array gives an empty result. Each event keeps its name and type and turns its timestamp
 * into a String. The !! operators throw NullPointerException if any event's name or type is null.
 */
fun cleanEvents(events: Array<OperationEvent>?): Array<KhenshinEvent> {
    events ?: return arrayOf()
    return events.map {
        KhenshinEvent(it.name!!, it.timestamp.toString(), it.type!!)
    }.toTypedArray()
}

/**
 * Prefers the operation ID from operationInfo. If that is null or empty, the state's own
 * operationId field is returned instead, so an empty operationID "" falls back to that field.
 */
private fun KhenshinUiState.getOperationId(): String? {
    val operationId = operationInfo.operationID
    if (operationId.isNullOrEmpty()) {
        return this.operationId
    }
    return operationId
}

/**
 * Returns false only for the four terminal types. Progress, authorization, form and unrecognised
 * values all return true.
 */
fun shouldShowHeader(currentMessageType: String): Boolean {
    return currentMessageType != MessageType.OPERATION_SUCCESS.name &&
            currentMessageType != MessageType.OPERATION_FAILURE.name &&
            currentMessageType != MessageType.OPERATION_MUST_CONTINUE.name &&
            currentMessageType != MessageType.OPERATION_WARNING.name
}

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity. The Context
 * given to Compose may be a wrapper around the activity rather than the activity itself. If the
 * chain ends at a Context that is not a wrapper, the walk stops and IllegalStateException is
 * thrown.
 */
fun Context.findActivity(): Activity {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("no activity")
}
