package com.evneto.khenshin.client

import android.content.Context
import androidx.compose.ui.text.intl.Locale
import androidx.lifecycle.ViewModel
import com.evneto.khenshin.client.keyboard.FieldUpdater
import com.evneto.khenshin.client.socket.KhenshinClient
import com.evneto.khenshin.protocol.AuthorizationRequest
import com.evneto.khenshin.protocol.FormRequest
import com.evneto.khenshin.protocol.OperationFailure
import com.evneto.khenshin.protocol.OperationInfo
import com.evneto.khenshin.protocol.OperationMustContinue
import com.evneto.khenshin.protocol.OperationSuccess
import com.evneto.khenshin.protocol.OperationWarning
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the payment-flow state for the screens and the socket client that feeds it. Every change
 * copies the current KhenshinUiState, so observers always get a new instance, and a change that
 * leaves the state equal emits nothing. The socket callbacks call the setters from OkHttp
 * threads; MutableStateFlow.update is safe for that.
 */
class KhenshinViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(KhenshinUiState())
    val uiState: StateFlow<KhenshinUiState> = _uiState.asStateFlow()

    private var khenshinClient: KhenshinClient? = null

    /**
     * Creates and initializes the socket client on the first call; later calls (one per
     * recomposition of the main screen) only hand it the current context.
     */
    fun setKhenshinSocketClient(
        options: KhenshinOptions,
        context: Context,
        appName: String,
        appVersion: String,
        locale: Locale
    ) {
        val client = khenshinClient
        if (client == null) {
            val newClient = KhenshinClient(
                context,
                URI(options.serverUrl),
                options.serverPublicKey,
                appName,
                appVersion,
                options.locale ?: locale.toLanguageTag()
            )
            newClient.initialize()
            khenshinClient = newClient
        } else {
            client.updateContext(context)
        }
    }

    /**
     * Connects the client while the state says it is not connected; without a client nothing
     * happens.
     */
    fun connectClient() {
        if (!_uiState.value.connected) {
            khenshinClient?.connect(this)
        }
    }

    fun disconnectClient() {
        khenshinClient?.disconnect()
    }

    fun sendMessage(type: String, json: String) {
        khenshinClient?.sendMessage(type, json)
    }

    fun setConnected(connected: Boolean) {
        _uiState.update { it.copy(connected = connected) }
    }

    fun setOperationFinished(operationFinished: Boolean) {
        _uiState.update { it.copy(operationFinished = operationFinished) }
    }

    fun setOperationId(operationId: String) {
        _uiState.update { it.copy(operationId = operationId) }
    }

    fun setSkipExitPage(skipExitPage: Boolean) {
        _uiState.update { it.copy(skipExitPage = skipExitPage) }
    }

    fun setCurrentMessageType(currentMessageType: String) {
        _uiState.update { it.copy(currentMessageType = currentMessageType) }
    }

    fun setCurrentForm(currentForm: FormRequest) {
        _uiState.update { it.copy(currentForm = currentForm) }
    }

    fun setCurrentAuthorizationRequest(currentAuthorizationRequest: AuthorizationRequest) {
        _uiState.update { it.copy(currentAuthorizationRequest = currentAuthorizationRequest) }
    }

    fun setValidatedFormItems(validatedFormItems: Map<String, Boolean>) {
        _uiState.update { it.copy(validatedFormItems = validatedFormItems) }
    }

    fun setValidatedFormItem(id: String, ok: Boolean) {
        _uiState.update { it.copy(validatedFormItems = it.validatedFormItems + (id to ok)) }
    }

    /**
     * A null message from the server is stored as empty text.
     */
    fun setProgressInfoMessage(progressInfoMessage: String?) {
        _uiState.update { it.copy(progressInfoMessage = progressInfoMessage ?: "") }
    }

    /**
     * A null map gives an empty translator, so every lookup falls back to its default or key.
     */
    fun setTranslator(translations: Map<String, String>?) {
        _uiState.update { it.copy(translator = KhenshinTranslator(translations ?: emptyMap())) }
    }

    fun setOperationInfo(operationInfo: OperationInfo) {
        _uiState.update { it.copy(operationInfo = operationInfo) }
    }

    fun setOperationSuccess(operationSuccess: OperationSuccess) {
        _uiState.update { it.copy(operationSuccess = operationSuccess) }
    }

    fun setOperationFailure(operationFailure: OperationFailure) {
        _uiState.update { it.copy(operationFailure = operationFailure) }
    }

    fun setOperationWarning(operationWarning: OperationWarning) {
        _uiState.update { it.copy(operationWarning = operationWarning) }
    }

    fun setOperationMustContinue(operationMustContinue: OperationMustContinue) {
        _uiState.update { it.copy(operationMustContinue = operationMustContinue) }
    }

    /**
     * Stores the value under the field that the operation type names: "BANK",
     * "BANK_ACCOUNT_NUMBER" or "PERSONAL_IDENTIFIER". Any other type changes nothing.
     */
    fun setSiteOperationComplete(operationType: String?, value: String?) {
        val text = value ?: ""
        when (operationType) {
            "BANK" -> _uiState.update { it.copy(bank = text) }
            "BANK_ACCOUNT_NUMBER" -> _uiState.update { it.copy(bankAccountNumber = text) }
            "PERSONAL_IDENTIFIER" -> _uiState.update { it.copy(personalIdentifier = text) }
            else -> {}
        }
    }

    fun setCurrentProgress(currentProgress: Float) {
        _uiState.update { it.copy(currentProgress = currentProgress) }
    }

    fun returnToApp() {
        _uiState.update { it.copy(returnToApp = true) }
    }

    fun openManualUrl() {
        _uiState.update { it.copy(openManualUrl = true) }
    }

    fun showRutKeyboard(updater: FieldUpdater) {
        _uiState.update { it.copy(isRutKeyboardVisible = true, rutFieldUpdater = updater) }
    }

    fun hideRutKeyboard() {
        _uiState.update { it.copy(isRutKeyboardVisible = false) }
    }

    fun setFieldUpdater(id: String, updater: FieldUpdater) {
        _uiState.update { it.copy(fieldUpdaters = it.fieldUpdaters + (id to updater)) }
    }

    fun doNotLoadForm(formId: String) {
        _uiState.update { it.copy(doNotLoadForm = it.doNotLoadForm + (formId to true)) }
    }

    fun setHasAskedAuthentication() {
        _uiState.update { it.copy(hasAskedAuthentication = true) }
    }
}
