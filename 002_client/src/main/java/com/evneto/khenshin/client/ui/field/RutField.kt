/*
 * Renders a RUT input field that takes its input from a dedicated RUT keyboard instead of the
 * system keyboard. RutFieldComposable keeps the text, the error message and two timestamps in
 * remembered state. Every edit goes through onChange, whether it is typed or arrives through the
 * FieldUpdater callbacks; onChange revalidates with validateTextField and reports validity and
 * value to the caller. The updater is registered with the view model under the form item's id, and
 * focus changes show or hide the RUT keyboard through the view model. A one-second ticker
 * refreshes the current time, and both timestamps are passed to FieldUtils.shouldDisplayError.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.keyboard.FieldUpdater
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.client.util.ValidationUtils
import com.evneto.khenshin.protocol.FormItem
import java.util.Date
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

@Composable
fun RutFieldComposable(
    formItem: FormItem,
    hasNextField: Boolean,
    validation: (Boolean) -> Unit = {},
    getValue: (value: String) -> Unit = {},
    khenshinViewModel: KhenshinViewModel = viewModel() // Se inyecta el ViewModel por defecto
) {
    val uiState = khenshinViewModel.uiState.collectAsState()
    val textFieldValue = remember { mutableStateOf(TextFieldValue("")) }
    val error = remember { mutableStateOf("") }
    // Starts at composition time and is then advanced by the ticker below.
    val currentTime = remember { mutableLongStateOf(Date().time) }
    // Stays 0 until the first edit, after which onChange stamps it.
    val lastModificationTime = remember { mutableLongStateOf(0L) }

    // Keyed on Unit, so the effect starts once and is cancelled when the field leaves composition;
    // each tick changes state, which lets the error check recompose even when the user is not
    // typing.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1.seconds)
            currentTime.longValue = Date().time
        }
    }

    // Stores the new value before validating so the check reads the current text, and stamps the
    // time only after the callbacks run.
    fun onChange(newTextFieldValue: TextFieldValue) {
        textFieldValue.value = newTextFieldValue
        // Example: "" yields the rut.nullable message and validation(false); text failing
        // ValidationUtils.isValidRut yields rut.invalid; valid text yields "" and
        // validation(true).
        error.value = validateTextField(textFieldValue.value.text, uiState.value.translator)
        validation(error.value.isEmpty())
        getValue(textFieldValue.value.text)
        lastModificationTime.longValue = Date().time
    }

    // FieldUpdater usado por el teclado RUT para modificar el campo
    val fieldUpdater = FieldUpdater(
        onAppend = { toAppend ->
            val newText = textFieldValue.value.text + toAppend
            onChange(TextFieldValue(newText, TextRange(newText.length)))
        },
        onDelete = {
            val newText = textFieldValue.value.text.dropLast(1)
            onChange(TextFieldValue(newText, TextRange(newText.length)))
        },
        onClear = {
            onChange(TextFieldValue("", TextRange(0)))
        },
        onSet = { newText ->
            onChange(TextFieldValue(newText, TextRange(newText.length)))
        }
    )

    // Registrar el FieldUpdater en el ViewModel
    val fieldId = formItem.id
    // Runs on every recomposition, so each pass registers a fresh FieldUpdater for the same id.
    khenshinViewModel.setFieldUpdater(fieldId, fieldUpdater)

    val keyboardController = LocalSoftwareKeyboardController.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FieldLabel(formItem.label)
        OutlinedTextField(
            value = textFieldValue.value,
            onValueChange = { onChange(it) },
            modifier = Modifier
                .testTag("RutField")
                .onFocusEvent { focusState ->
                    if (focusState.hasFocus) {
                        // Skips the call when the UI state already reports the RUT keyboard as
                        // visible.
                        if (!uiState.value.isRutKeyboardVisible) {
                            khenshinViewModel.showRutKeyboard(fieldUpdater)
                        }
                        // Hides the system keyboard so that only the RUT keyboard is used for
                        // input.
                        keyboardController?.hide()
                    } else {
                        // Losing focus hides the RUT keyboard.
                        khenshinViewModel.hideRutKeyboard()
                    }
                }
                .fillMaxWidth()
                .focusable(),
            keyboardOptions = FieldUtils.getKeyboardOptions(formItem, hasNextField),
            keyboardActions = KeyboardActions(),
            singleLine = true,
            visualTransformation = FieldUtils.getVisualTransformation(formItem),
            placeholder = { Text(formItem.placeHolder) },
            shape = MaterialTheme.shapes.small,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f),
                unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
            ),
        )
        // A null or whitespace-only hint shows nothing.
        formItem.hint?.takeIf { it.isNotBlank() }?.let {
            FieldLabel(
                formItem.hint,
                modifier = Modifier.align(Alignment.End)
            )
        }
        // Shows the message only when FieldUtils accepts the error together with the last-edit and
        // current timestamps.
        if (FieldUtils.shouldDisplayError(error.value, lastModificationTime.longValue, currentTime.longValue)) {
            ErrorLabel(
                error.value,
                modifier = Modifier.align(Alignment.End)
            )
        }
    }
}


/**
 * Returns an empty string for a valid RUT. The empty case is checked first, so blank input gets
 * its own message instead of the format error.
 */
private fun validateTextField(value: String, translator: KhenshinTranslator): String {
    return when {
        value.isEmpty() -> translator.t("form.validation.error.rut.nullable")
        !ValidationUtils.isValidRut(value) -> translator.t("form.validation.error.rut.invalid")
        else -> ""
    }
}

@Preview(showBackground = true)
@Composable
fun RutFieldComposablePreview() {
    // Builds a sample item through its setters; the maximum length is passed as a Double.
    val formItem = FormItem().apply {
        setID("username")
        setPlaceHolder("Ej. 12.345.678-K")
        setMaxLength(15.0)
        setLabel("RUT")
        setHint("Debe ser válido")
    }

    // Relies on the default viewModel() parameter for the view model.
    RutFieldComposable(formItem = formItem, hasNextField = true, validation = {}, getValue = {})
}
