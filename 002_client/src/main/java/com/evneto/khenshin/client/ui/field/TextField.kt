/*
 * Renders one single-line form text field from a FormItem, with validation, value formatting and
 * an optional password visibility toggle. Every edit, whether typed into the OutlinedTextField or
 * pushed through the FieldUpdater registered on the view model, goes through onChange, which gates
 * the new text with isValidToChange, re-runs validateTextField, reports validity and the prefixed,
 * formatted value through the callbacks, then stamps the modification time. The composable keeps
 * remembered state for the text, the error message, the visibility flag, a clock ticking each
 * second and the last modification time. FieldUtils.shouldDisplayError compares those two
 * timestamps to decide whether the error label is drawn.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.keyboard.FieldUpdater
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.client.util.ValidationUtils
import com.evneto.khenshin.client.util.cleanString
import com.evneto.khenshin.protocol.FormItem
import java.util.Date
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Shows the field and reports changes to the caller through isValid and returnValue; both default
 * to no-ops, so a caller that omits them still gets a working field.
 */
@Composable
fun TextFieldComposable(
    formItem: FormItem,
    hasNextField: Boolean,
    isValid: (Boolean) -> Unit = {},
    returnValue: (String) -> Unit = {},
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    val khenshinUiState = khenshinViewModel.uiState.collectAsState()
    val passwordVisible = remember { mutableStateOf(false) }

    // Initial text is the default value with a leading prefix stripped and then formatted, so a
    // default of "+56912" with prefix "+56" starts the field as "912".
    val textFieldValue = remember {
        mutableStateOf(TextFieldValue(formatValue(sanitizeValue(formItem.defaultValue, formItem.prefix), formItem)))
    }
    // Validated once at first composition, so a required empty field already holds an error before
    // the user types; whether it is shown is left to shouldDisplayError.
    val error = remember { mutableStateOf(validateTextField(textFieldValue.value.text, formItem, khenshinUiState.value.translator)) }
    val currentTime = remember { mutableLongStateOf(Date().time) }
    // Starts at 0 and is set on focus and after each change, giving shouldDisplayError a time to
    // measure against.
    val lastModificationTime = remember { mutableLongStateOf(0L) }

    // Refresh the current time every second so the error display can be re-evaluated
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the loop starts once per entry into composition and ends only when the
        // coroutine is cancelled as the composable leaves.
        while (true) {
            delay(1.toDuration(DurationUnit.SECONDS))
            currentTime.longValue = Date().time
        }
    }

    // Each action builds a complete TextFieldValue with the cursor at the end and hands it to
    // onChange, so programmatic edits pass the same gating and validation as typing; for example,
    // appending "c" to "ab" yields "abc" with selection 3.
    val fieldUpdater = FieldUpdater(
        onAppend = {
            onChange(
                formItem, isValid, returnValue, textFieldValue, khenshinUiState,
                error, lastModificationTime, TextFieldValue(text = textFieldValue.value.text + it,
                    selection = TextRange(textFieldValue.value.text.length + it.length))
            )
        },
        onDelete = {
            onChange(
                formItem, isValid, returnValue, textFieldValue, khenshinUiState,
                error, lastModificationTime, TextFieldValue(text = textFieldValue.value.text.dropLast(1),
                    selection = TextRange(textFieldValue.value.text.dropLast(1).length))
            )
        },
        onClear = {
            onChange(
                formItem, isValid, returnValue, textFieldValue, khenshinUiState,
                error, lastModificationTime, TextFieldValue(text = "", selection = TextRange(0))
            )
        },
        onSet = {
            onChange(
                formItem, isValid, returnValue, textFieldValue, khenshinUiState,
                error, lastModificationTime, TextFieldValue(text = it, selection = TextRange(it.length))
            )
        }
    )

    // Called on every recomposition with a freshly built updater keyed by the form item id.
    khenshinViewModel.setFieldUpdater(formItem.id, fieldUpdater)

    Column {
        FieldLabel(formItem.label ?: "")
        // Gaining focus updates lastModificationTime, which feeds the error display check below.
        OutlinedTextField(
            value = textFieldValue.value,
            onValueChange = {
                onChange(formItem, isValid, returnValue, textFieldValue, khenshinUiState, error, lastModificationTime, it)
            },
            modifier = Modifier.fillMaxWidth().onFocusChanged { if (it.hasFocus) lastModificationTime.longValue = Date().time },
            placeholder = { Text(formItem.placeHolder ?: "") },
            singleLine = true,
            visualTransformation = FieldUtils.getVisualTransformation(formItem, passwordVisible.value),
            keyboardOptions = FieldUtils.getKeyboardOptions(formItem, hasNextField),
            trailingIcon = {
                if (formItem.secure == true) {
                    // The icon reflects the current visibility state, and the description comes
                    // from the translator so it reads as the action the button will take.
                    val image = if (passwordVisible.value) Icons.Outlined.Visibility
                    else Icons.Outlined.VisibilityOff
                    val description = getDisplayPasswordDescription(passwordVisible.value, khenshinUiState.value.translator)

                    IconButton(
                        onClick = { passwordVisible.value = !passwordVisible.value },
                        modifier = Modifier.testTag("displayPassword")
                    ) {
                        Icon(imageVector = image, description)
                    }
                }
            },
            shape = MaterialTheme.shapes.small,
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f),
                focusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
            )
        )

        // The hint is drawn only when it holds non-whitespace text.
        if (!formItem.hint.isNullOrBlank()) {
            FieldLabel(
                formItem.hint ?: "",
                modifier = Modifier.align(Alignment.End)
            )
        }

        if (FieldUtils.shouldDisplayError(error.value, lastModificationTime.longValue, currentTime.longValue)) {
            ErrorLabel(
                text = error.value,
                modifier = Modifier.align(Alignment.End)
            )
        }
    }
}


/**
 * Returns the "hide" text while the password is visible and the "show" text while it is masked.
 */
fun getDisplayPasswordDescription(passwordVisible: Boolean, translator: KhenshinTranslator): String {
    return if (passwordVisible) translator.t("form.password.hide") else translator.t("form.password.show")
}

/**
 * Applies the optional regex replacement first, then truncation, so the length limit counts
 * characters after replacement. With truncateTo 4, "abcdef" becomes "abcd"; a null or non-positive
 * truncateTo leaves the text untouched.
 */
fun formatValue(value: String, formItem: FormItem): String {
    // Replace with regex if exists
    var formattedValue = value
    if (formItem.replacePattern != null) {
        formattedValue = formattedValue.replace(formItem.replacePattern.toRegex(),
            cleanString(formItem.replaceValue)
        )
    }
    // Truncate to a value
    if (formItem.truncateTo != null && formItem.truncateTo > 0 && formattedValue.length > formItem.truncateTo) {
        formattedValue = formattedValue.substring(0, formItem.truncateTo.toInt())
    }
    return formattedValue
}

/**
 * Removes the prefix only when the cleaned string begins with it; replaceFirst with a String
 * argument matches literally, so "+56912345" with prefix "+56" gives "912345" while "912345" stays
 * as is.
 */
fun sanitizeValue(string: String?, prefix: String?): String {
    val cleanedString = cleanString(string)
    return if (prefix == null) cleanedString else {
        if (cleanedString.startsWith(prefix)) {
            cleanedString.replaceFirst(prefix, "")
        } else cleanedString
    }
}

/**
 * Runs the checks in a fixed order and keeps only the first failure: empty, min length, max
 * length, email, pattern, then numeric range. An empty result means the value is valid.
 */
fun validateTextField(value: String, formItem: FormItem, translator: KhenshinTranslator): String {
    var validationError = ""

    if (value.isEmpty()) validationError = translator.t("form.validation.error.default.empty")
    else if (!ValidationUtils.validMinLength(value, formItem.minLength)) {
        // The limit is stored as a Double and shown as an integer, so a minLength of 3.0 turns
        // "{{min}}" into "3".
        validationError = translator.t("form.validation.error.default.minLength.not.met").replace("{{min}}", formItem.minLength!!.toInt().toString())
    } else if (!ValidationUtils.validMaxLength(value, formItem.maxLength)) {
        validationError = translator.t("form.validation.error.default.maxLength.exceeded").replace("{{max}}", formItem.maxLength!!.toInt().toString())
    } else if (formItem.email == true && !ValidationUtils.isValidEmail(value)) {
        validationError = translator.t("form.validation.error.default.email.invalid")
    } else  if (!FieldUtils.isEmpty(formItem.pattern) && !Regex(formItem.pattern!!).matches(value)) {
        validationError = translator.t("form.validation.error.default.pattern.invalid")
    } else if (formItem.number == true) {
        try {
            val decimalNumber = value.toDouble()
            if (!ValidationUtils.validMinValue(decimalNumber, formItem.minValue)) {
                validationError = translator.t("form.validation.error.default.minValue.not.met").replace("{{min}}", formItem.minValue!!.toInt().toString())
            } else if (!ValidationUtils.validMaxValue(decimalNumber, formItem.maxValue)) {
                validationError = translator.t("form.validation.error.default.maxValue.exceeded").replace("{{max}}", formItem.maxValue!!.toInt().toString())
            }
        } catch (exception: NumberFormatException) {
            validationError = translator.t("form.validation.error.default.number.invalid")
        }
    }

    return validationError
}

/** Preview */
@Preview(showBackground = true)
@Composable
fun TextFieldComposablePreview() {
    // Builds a sample item with a max length and hint so the preview shows the label, placeholder
    // and hint layout.
    val formItem = FormItem().apply {
        setID("password")
        setPlaceHolder("Enter your password")
        setMaxLength(10.0)
        setLabel("password")
        setHint("Use simple letters")
    }

    TextFieldComposable(formItem, false, {}, {})
}

/** Utils */
private fun isValidToChange(formItem: FormItem, newTextFieldValue: TextFieldValue): Boolean {
    // Numeric fields accept empty text or anything ValidationUtils.isValidNumber allows for the
    // decimal flag, and the maxLength check here is skipped for them. Other fields reject text
    // longer than a positive maxLength, so with maxLength 10 an 11-character edit is refused.
    if (formItem.number == true) {
        return newTextFieldValue.text.isEmpty() || ValidationUtils.isValidNumber(newTextFieldValue.text, formItem.decimal == true)
    } else if (formItem.maxLength == null || formItem.maxLength <= 0 || newTextFieldValue.text.length <= formItem.maxLength) {
        return true
    }
    return false
}

/**
 * Callers get the prefix followed by the formatted text, so with prefix "+56" and text "912"
 * (unchanged by formatting) the value is "+56912".
 */
private fun formatReturnValue(formItem: FormItem, textFieldValue: MutableState<TextFieldValue>) = cleanString(formItem.prefix) + formatValue(textFieldValue.value.text, formItem)

/**
 * A refused edit leaves the stored text as it was, yet validation, both callbacks and the
 * timestamp still run, so the caller hears about every attempted change.
 */
private fun onChange(
    formItem: FormItem,
    isValid: (Boolean) -> Unit,
    returnValue: (String) -> Unit,
    textFieldValue: MutableState<TextFieldValue>,
    khenshinUiState:  State<KhenshinUiState>,
    error: MutableState<String>,
    lastModificationTime: MutableLongState,
    newTextFieldValue: TextFieldValue
) {
    if (isValidToChange(formItem, newTextFieldValue)) {
        textFieldValue.value = newTextFieldValue
    }

    // Validation reads the stored text rather than newTextFieldValue, so a refused edit is
    // validated against the text that was kept.
    error.value = validateTextField(textFieldValue.value.text, formItem, khenshinUiState.value.translator)
    isValid(error.value.isEmpty())
    returnValue(formatReturnValue(formItem, textFieldValue))
    // Stamped last, after the callbacks, so shouldDisplayError measures from the end of this
    // change.
    lastModificationTime.longValue = Date().time
}
