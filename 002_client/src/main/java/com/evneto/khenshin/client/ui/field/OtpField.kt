/*
 * Renders a one-time code as a row of single-character boxes, one per unit of the form item's
 * length, with an optional label, hint and error line. Each accepted edit updates that box's own
 * state and stores it by position. It then rebuilds the full code in box order, validates it and
 * passes it to returnValue, while isValid is reported on each recomposition. A coroutine refreshes
 * the current time every second, so the error line's visibility, decided by FieldUtils from the
 * last edit time, is re-checked even while nobody types. Validation messages come from the view
 * model's translator, and an empty message means the code passed.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.protocol.FormItem
import java.util.Date
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

@Composable
fun OtpFieldComposable(
    formItem: FormItem,
    hasNextField: Boolean,
    isValid: ((Boolean) -> Unit) = {},
    returnValue: ((String) -> Unit) = {},
    khenshinViewModel: KhenshinViewModel = viewModel(),
) {
    val focusManager = LocalFocusManager.current
    // Holds the joined code; it stays empty until the first accepted edit, so the field starts out
    // invalid.
    var otpFullText by remember { mutableStateOf("") }
    // Each box's value by its position, so the code is rebuilt in box order.
    val otpValues = remember { sortedMapOf<Int, String>() }
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()
    // An empty string means no validation error, so nothing is flagged before the user types.
    var validationLabelText by remember { mutableStateOf("") }
    // Reported on every recomposition: valid only once the code is complete, so an empty or
    // partial code keeps the field invalid.
    isValid(otpFullText.isNotEmpty() && validationLabelText.isEmpty())
    // Starts at the moment of first composition; the loop below advances it once per second.
    var currentDate by remember { mutableLongStateOf(Date().time) }
    // Stays 0 until the first accepted edit, then holds the time of the latest one.
    var textUpdateDate by remember { mutableLongStateOf(0L) }

    // Refreshes the current time every second so the error display is re-evaluated
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this loop once and cancels it when the field leaves
        // composition, so it never needs its own exit condition.
        while (true) {
            delay(1.seconds)
            currentDate = Date().time
        }
    }

    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
    ) {
        if (!formItem.label.isNullOrBlank()) {
            FieldLabel(text = formItem.label!!)
        }
        Row(verticalAlignment = Alignment.Top) {
            // The length is truncated with toInt, so 5.0 gives boxes 1 to 5 and anything below 1
            // gives none; numbering from 1 keeps otpValues keys and test tags aligned.
            for (i in 1..formItem.length.toInt()) {
                // Because remember sits inside the loop, each iteration gets its own state by
                // position, so every box keeps its text across recompositions.
                var otpState by remember { mutableStateOf("") }
                Column(modifier = Modifier
                    .weight(1f)
                    .padding(5.dp)) {
                    // Each box is tagged "otp-i", and FieldUtils.getKeyboardOptions learns whether
                    // another box follows, which is true for all but the last.
                    OutlinedTextField(
                        value = otpState,
                        onValueChange = {
                            if(canReplaceText(text = it, formItem = formItem)) {
                                otpState = it
                                // Focus advances only when the box now holds exactly one
                                // character, so an edit that leaves it empty keeps focus here.
                                if (it.length == 1) {
                                    focusManager.moveFocus(FocusDirection.Next)
                                }
                                // Each accepted edit stores this box's new value and joins all
                                // boxes in order, so a cleared or retyped box replaces its own
                                // character: typing 1, 2, 3 yields "123", then retyping the second
                                // box as 4 yields "143".
                                otpValues[i] = otpState
                                otpFullText = otpValues.values.joinToString("")
                                // Stamps the edit time that shouldDisplayError compares with the
                                // ticking currentDate.
                                textUpdateDate = Date().time
                                validationLabelText = validateOtpField(
                                    value = otpFullText,
                                    length = formItem.length.toInt(),
                                    translator = khenshinUiState.translator
                                )
                                // The caller receives the per-box values joined in order.
                                returnValue(otpFullText)
                            }
                        },
                        textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                        modifier = Modifier
                            .widthIn(min = LocalDimensions.current.dpModeratelyLarge, max = LocalDimensions.current.dpMuchLarger)
                            .padding(end = LocalDimensions.current.dpExtraSmall)
                            .testTag("otp-$i"),
                        visualTransformation = FieldUtils.getVisualTransformation(formItem),
                        keyboardOptions = FieldUtils.getKeyboardOptions(formItem,i < formItem.length.toInt()),
                        singleLine = true,
                        shape = MaterialTheme.shapes.small,
                    )
                }
            }
        }
        if (!formItem.hint.isNullOrBlank()) {
            FieldLabel(
                formItem.hint!!,
                modifier = Modifier.align(Alignment.End)
            )
        }
        // The error message, last edit time and current time all go to FieldUtils, so the decision
        // to show the error is made there.
        if (FieldUtils.shouldDisplayError(
                error = validationLabelText,
                lastModificationTime = textUpdateDate,
                currentTime = currentDate
            )) {
            ErrorLabel(
                validationLabelText,
                modifier = Modifier.align(Alignment.End)
            )
        }
    }
}

/**
 * Returns the translated text for an empty code, or for a code shorter than length once trimmed.
 * Otherwise it returns "", so with length 5, "12" gets the minimum-length message and "12345"
 * passes.
 */
private fun validateOtpField(value: String, length: Int, translator: KhenshinTranslator): String {
    return if (value.isEmpty()) {
        translator.t("form.validation.error.default.empty")
    } else if (value.trim().length < length) {
        translator.t("form.validation.error.default.minLength.not.met")
    } else {
        ""
    }
}

// Accepts at most one character per box, and only numbers when the field is numeric
private fun canReplaceText(text: String, formItem: FormItem): Boolean {
    // With number set, the text must parse as a number, so for a one-character box only a digit
    // passes; "7" is accepted, while "a" or "." is refused.
    return text.trim().length <=1 &&
            (!formItem.number || text.toDoubleOrNull() != null)
}

@Preview(showBackground = true)
@Composable
fun OtpFieldComposablePreview() {
    // With length 5.0 and number true, this shows five numeric boxes tagged otp-1 to otp-5.
    OtpFieldComposable(
        formItem = FormItem().apply {
            id = "password"
            length = 5.0
            label = "OTP"
            hint = "Ingrese el código"
            secure = false
            number = true
        },
        hasNextField = false,
        isValid = {},
        returnValue = {}
    )
}
