/*
 * Renders a server-sent form request as a Compose column with a title, bank pill, info text, one
 * field composable per item, error text, remember-values toggle, terms link, inactivity modal and
 * continue button. Each field writes its value into a shared snapshot map keyed by item id and
 * reports its validity to the view model. The continue button's submit goes through only when no
 * item has reported false. Submitting builds a FormResponse with one answer per item and sends it
 * to the view model as JSON. When the form has a single list or grouped-list item, no button is
 * drawn and the field calls the submit lambda itself, skipping validation. Remembered values are
 * saved after a button submit, and loaded back during composition when stored preferences and
 * device credentials allow.
 */
package com.evneto.khenshin.client.ui.components

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.field.CheckboxFieldComposable
import com.evneto.khenshin.client.ui.field.CoordinatesFieldComposable
import com.evneto.khenshin.client.ui.field.DataTableFieldComposable
import com.evneto.khenshin.client.ui.field.GroupedListFieldComposable
import com.evneto.khenshin.client.ui.field.HeaderCheckboxFieldComposable
import com.evneto.khenshin.client.ui.field.ImageChallengeFieldComposable
import com.evneto.khenshin.client.ui.field.ListFieldComposable
import com.evneto.khenshin.client.ui.field.OtpFieldComposable
import com.evneto.khenshin.client.ui.field.RutFieldComposable
import com.evneto.khenshin.client.ui.field.SeparatorFieldComposable
import com.evneto.khenshin.client.ui.field.SwitchFieldComposable
import com.evneto.khenshin.client.ui.field.TextFieldComposable
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.PreferencesManager
import com.evneto.khenshin.protocol.Converter
import com.evneto.khenshin.protocol.FormItem
import com.evneto.khenshin.protocol.FormItemAnswer
import com.evneto.khenshin.protocol.FormItemTypes
import com.evneto.khenshin.protocol.FormRequest
import com.evneto.khenshin.protocol.FormResponse
import com.evneto.khenshin.protocol.MessageType
import com.evneto.khenshin.protocol.Progress

/**
 * Falls back to the translated "default.continue.label" key when the request's continueLabel is
 * null or empty.
 */
private fun getMainButtonText(formRequest: FormRequest, khenshinUiState: KhenshinUiState): String{
    if(formRequest.continueLabel.isNullOrEmpty()){
        return khenshinUiState.translator.t("default.continue.label")
    }
    return formRequest.continueLabel
}

/**
 * Shows the toggle only when strong biometrics or a device credential can authenticate and the
 * request sets rememberValues to true; any Throwable from the biometric check hides it.
 */
private fun shouldShowRememberValues(context: Context, formRequest: FormRequest): Boolean{
    try{
        return BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG or DEVICE_CREDENTIAL) ==
                BiometricManager.BIOMETRIC_SUCCESS && formRequest.rememberValues == true
    }catch (e: Throwable){
        return false
    }

}


/**
 * All conditions must hold: rememberValues true, no error message, a non-empty bank whose
 * remembered flag is set, this form id not flagged true in doNotLoadForm, and strong biometrics or
 * a device credential available. Because && short-circuits, preferences and the biometric manager
 * are queried only after the earlier checks pass.
 */
private fun shouldLoadForm(context: Context, formRequest: FormRequest, khenshinUiState: KhenshinUiState): Boolean{
    return  formRequest.rememberValues == true
            && formRequest.errorMessage == null
            && khenshinUiState.bank.isNotEmpty()
            && PreferencesManager.isFormRemembered(context, khenshinUiState.bank)
            && khenshinUiState.doNotLoadForm[formRequest.id.toString()] != true
            && BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG or DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS
}

/**
 * Picks the composable for the item's type; any other type draws nothing, so it never reports
 * validity or stores a value. Only coordinates, list and grouped-list fields receive
 * submitFunction.
 */
@Composable
private fun DrawComponent(khenshinViewModel: KhenshinViewModel, item: FormItem, hasNextField: Boolean, formValues: SnapshotStateMap<String, String>,
                          submitFunction: () -> Unit){
    // Stores validity under this item's id; FormComponent counts the form as valid when no entry
    // is false, so an item that never reports does not block submission.
    val validationFun = {
            ok: Boolean -> khenshinViewModel.setValidatedFormItem(item.id, ok)
    }

    // Each field writes only its own id's slot; a later value replaces the earlier one, and
    // submitNoValidate and saveForm read the latest.
    val getValueFun = {value: String -> formValues[item.id] = value}

    when (item.type) {
        FormItemTypes.CHECKBOX -> CheckboxFieldComposable(item, validationFun, getValueFun)
        FormItemTypes.HEADER_CHECKBOX -> HeaderCheckboxFieldComposable(formItem= item, hasNextField, validationFun, getValueFun)
        FormItemTypes.COORDINATES -> CoordinatesFieldComposable(item, validationFun, getValueFun, submitFunction)
        FormItemTypes.SWITCH -> SwitchFieldComposable(item, hasNextField, validationFun, getValueFun)
        FormItemTypes.TEXT -> TextFieldComposable(item, hasNextField, validationFun, getValueFun)
        FormItemTypes.OTP -> OtpFieldComposable(item, hasNextField, validationFun, getValueFun)
        FormItemTypes.IMAGE_CHALLENGE -> ImageChallengeFieldComposable(item, hasNextField, validationFun, getValueFun)
        FormItemTypes.RUT -> RutFieldComposable(item, hasNextField, validationFun, getValueFun)
        FormItemTypes.SEPARATOR -> SeparatorFieldComposable(item, hasNextField, validationFun, getValueFun)
        FormItemTypes.DATA_TABLE -> DataTableFieldComposable(item, hasNextField, validationFun, getValueFun)
        FormItemTypes.LIST -> ListFieldComposable(item, validationFun, getValueFun, submitFunction)
        FormItemTypes.GROUPED_LIST -> GroupedListFieldComposable(item, validationFun, getValueFun, submitFunction)
        else -> {}
    }
}

@Composable
fun FormComponent(formRequest: FormRequest, khenshinViewModel: KhenshinViewModel = viewModel()) {
    val context = LocalContext.current
    // Kept across recompositions, and read at submit time to build the answers.
    val formValues = remember { mutableStateMapOf<String, String>() }
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()
    // The toggle starts from the per-bank stored flag, read once on first composition.
    var rememberForm by remember { mutableStateOf(PreferencesManager.isFormRemembered(context, khenshinUiState.bank)) }

    if(formRequest.progress != null && formRequest.progress.current != null && formRequest.progress.total != null){
        // Multiplying by 1.0f makes the division floating point, e.g. current 1 of total 3 gives
        // about 0.333 instead of integer 0. This runs on every recomposition.
        khenshinViewModel.setCurrentProgress((1.0f * formRequest.progress.current) / formRequest.progress.total)
    }
    Column (modifier = Modifier.padding(horizontal = LocalDimensions.current.dpExtraMedium),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall)){
        // True when no item is marked false, including when nothing has been validated yet.
        val validForm = khenshinUiState.validatedFormItems.filter { it.value == false }.isEmpty()
        // The terms link also needs rememberValues, not just a URL.
        val shouldShowTerms = !formRequest.termsURL.isNullOrEmpty() && formRequest.rememberValues == true
        val shouldShowContinueButton = getShouldShowContinueButton(formRequest)

        // Draw Title
        FormTitle(text = formRequest.title)

        // Draw Bank
        if(khenshinUiState.bank.isNotEmpty()){
            FormPill(text = khenshinUiState.bank)
        }
        if(formRequest.info != null){
            if(formRequest.info.isNotEmpty()){
                FormInfo(text = formRequest.info)
            }
        }


        // Without a continue button, the field itself submits the form
        val submitFunction = if(!shouldShowContinueButton){
            {submitNoValidate(formRequest = formRequest, formValues = formValues, khenshinViewModel = khenshinViewModel)}
        }else{
            {}
        }


        // Draw components
        formRequest.items.forEachIndexed { index, item ->
            val hasNextField = index < formRequest.items.size-1

            // hasNextField is false only for the last item; with three items, indices 0 and 1 get
            // true and index 2 gets false.
            DrawComponent(khenshinViewModel, item, hasNextField, formValues, submitFunction)
        }

        // A null or empty message draws nothing; a non-null message also keeps shouldLoadForm from
        // loading saved values.
        if(formRequest.errorMessage != null){
            if(formRequest.errorMessage.isNotEmpty()){
                FormError(errorMessage = formRequest.errorMessage)
            }
        }

        // Remember values button
        if(shouldShowRememberValues(context, formRequest)){
            // Unchecking clears the per-bank flag and deletes the saved form at once. Checking
            // only sets the flag; values are written at the next button submit.
            RememberValues(rememberForm, onCheckedChange = {isChecked ->
                rememberForm = isChecked
                PreferencesManager.setRememberForm(context, khenshinUiState.bank, isChecked)
                if(!rememberForm){
                    PreferencesManager.deleteSavedForm(context, formRequest, khenshinUiState)
                }

            })
        }

        // Terms and conditions hyperlink
        if(shouldShowTerms){
            TermsAndConditionsComponent(formRequest.termsURL, khenshinUiState.translator)
        }

        // Inactivity timeout modal
        if(formRequest.timeout != null){
            // The modal is given the view model along with the request's timeout.
            InactivityModal(formRequest.timeout, khenshinViewModel)
        }

        if(shouldShowContinueButton){
            val mainButtonText = getMainButtonText(formRequest, khenshinUiState)
            // validForm is passed to the button and also gates the submit inside the click
            // handler.
            MainButton(mainButtonText, validForm, ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ),  {
                // submitForm sends nothing when validForm is false, but the save below still runs
                // whenever the toggle is on.
                submitForm(validForm, formRequest, formValues, khenshinViewModel)
                if(rememberForm){
                    PreferencesManager.saveForm(context, formRequest, formValues, khenshinUiState, khenshinViewModel)
                }
            })
        }

        // Runs after all fields have been composed, each time this column recomposes and
        // shouldLoadForm holds.
        if(shouldLoadForm(context, formRequest, khenshinUiState)){
            PreferencesManager.loadSavedForm(context, formRequest, khenshinUiState, khenshinViewModel)
        }
    }
}

/**
 * Only a form with exactly one LIST or GROUPED_LIST item hides the button. Two list items still
 * show it, and an empty item list returns true.
 */
private fun getShouldShowContinueButton(formRequest: FormRequest): Boolean {
    if (formRequest.items.size == 1) {
        return formRequest.items.first().type != FormItemTypes.GROUPED_LIST && formRequest.items.first().type != FormItemTypes.LIST
    }
    return true
}

/**
 * An invalid form is dropped without sending anything.
 */
private fun submitForm(validForm: Boolean, formRequest: FormRequest, formValues: SnapshotStateMap<String, String>, khenshinViewModel: KhenshinViewModel){
    if(validForm){
        submitNoValidate(formRequest, formValues, khenshinViewModel)
    }
}

/**
 * Builds one answer per request item, in request order, from that item's id and type. Items whose
 * field never wrote a value, such as unknown types, get a null value from the map.
 */
private fun submitNoValidate(formRequest: FormRequest, formValues: SnapshotStateMap<String, String>, khenshinViewModel: KhenshinViewModel){
    val formResponse = FormResponse()
    formResponse.id = formRequest.id
    formResponse.type = MessageType.FORM_RESPONSE
    formResponse.answers = formRequest.items.map {
        val formItemAnswer = FormItemAnswer()
        formItemAnswer.id = it.id
        formItemAnswer.value = formValues[it.id]
        formItemAnswer.type = it.type
        formItemAnswer
    }
        .toTypedArray()

    // The message type's string form goes with the JSON body produced by Converter.
    khenshinViewModel.sendMessage(MessageType.FORM_RESPONSE.toString(), Converter.FormResponseToJsonString(formResponse))
}

/**
 * A single text item, progress 1 of 3 and a set error message show the title, progress, field and
 * FormError together. The view model comes from the default viewModel() argument.
 */
@Preview(showBackground = true)
@Composable
fun FormComponentPreview() {
    val formRequest = FormRequest()
    formRequest.continueLabel = "Siguiente"
    formRequest.errorMessage = "Revisa los datos ingresados"
    formRequest.title = "Texto bien largo para ver que pasas"
    formRequest.progress = Progress()
    formRequest.progress.current = 1
    formRequest.progress.total = 3
    formRequest.items = arrayOf(
        FormItem().apply {
            id = "password"
            placeHolder = "Enter your password"
            maxLength = 10.0
            label = "password"
            hint = "Use simple letters"
            type = FormItemTypes.TEXT
        }
    )

    FormComponent(formRequest)
}
