/*
 * Holds one immutable snapshot of state: connection and finish flags, the current form or
 * authorization request, per-field validation, saved values and field updaters, progress, the
 * translator, and four optional operation outcomes, each null until set.
 */
package com.evneto.khenshin.client

import android.util.ArrayMap
import com.evneto.khenshin.client.keyboard.FieldUpdater
import com.evneto.khenshin.protocol.AuthorizationRequest
import com.evneto.khenshin.protocol.FormRequest
import com.evneto.khenshin.protocol.OperationFailure
import com.evneto.khenshin.protocol.OperationInfo
import com.evneto.khenshin.protocol.OperationMustContinue
import com.evneto.khenshin.protocol.OperationSuccess
import com.evneto.khenshin.protocol.OperationWarning
import java.util.HashMap

/**
 * Every property has a default, so the no-argument constructor yields a starting state:
 * disconnected, unfinished, empty strings and maps, progress 0, a translator over an empty
 * ArrayMap and no outcome. With only val properties, a new state comes from copy(), which keeps
 * every field not named.
 */
data class KhenshinUiState(
    val connected: Boolean = false,
    val operationFinished: Boolean = false,
    val operationId: String = "",
    val bank: String = "",
    val currentMessageType: String = "",
    val currentForm: FormRequest = FormRequest(),
    val currentAuthorizationRequest: AuthorizationRequest = AuthorizationRequest(),
    val validatedFormItems: Map<String, Boolean> = HashMap(),
    val savedForm: Map<String, String> = HashMap(),
    val progressInfoMessage: String = "",
    val translator: KhenshinTranslator = KhenshinTranslator(ArrayMap()),
    val operationInfo: OperationInfo = OperationInfo(),
    val operationSuccess: OperationSuccess? = null,
    val operationFailure: OperationFailure? = null,
    val operationMustContinue: OperationMustContinue? = null,
    val operationWarning: OperationWarning? = null,
    val returnToApp: Boolean = false,
    val openManualUrl: Boolean = false,
    val isRutKeyboardVisible: Boolean = false,
    val rutFieldUpdater: FieldUpdater? = null,
    val fieldUpdaters: Map<String, FieldUpdater> = HashMap(),
    val doNotLoadForm: Map<String, Boolean> = HashMap(),
    val hasAskedAuthentication: Boolean = false,
    val skipExitPage: Boolean = false,
    val currentProgress: Float = 0F,
    val bankAccountNumber: String = "",
    val personalIdentifier: String = ""
)
