/*
 * Shows a form item as a checkbox with its label and checks it with FieldUtils each time it is
 * toggled. It reports whether it is valid, and its value as the string "true" or "false", through
 * the caller's callbacks. Its starting state comes from formItem.checked, and is unchecked when
 * that is null. A validation error appears right-aligned below the row.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.protocol.FormItem

@Composable
fun CheckboxFieldComposable(
    formItem: FormItem,
    isValid: (Boolean) -> Unit = {},
    returnValue: (String) -> Unit = {},
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()

    // remember has no key, so a different formItem passed to the same call site keeps the old
    // checked state.
    var isChecked by remember { mutableStateOf(formItem.checked ?: false) }
    // The first error is computed once from the starting state; a non-empty message means the
    // field is invalid.
    var error by remember { mutableStateOf(
            FieldUtils.validateCheckAndMandatory(
                isChecked = isChecked,
                formItem = formItem,
                translator = khenshinUiState.translator
            )
    ) }

    // These calls run on every recomposition, not only on toggle, so the parent learns the
    // starting value and validity without any user action.
    isValid(error.isEmpty())
    returnValue(isChecked.toString())

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The handler checks the new value again and reports it at once; the state writes also
            // trigger a recomposition that reports again.
            Checkbox(
                checked = isChecked,
                onCheckedChange = {
                    isChecked = it
                    error = FieldUtils.validateCheckAndMandatory(
                        isChecked = isChecked,
                        formItem = formItem,
                        translator = khenshinUiState.translator
                    )
                    isValid(error.isEmpty())
                    returnValue(isChecked.toString())
                },
                modifier = Modifier.testTag("checkbox")
            )
            Spacer(Modifier.size(LocalDimensions.current.dpModeratelySmall))
            // A null label renders as empty text.
            Text(formItem.label ?: "", modifier = Modifier.testTag("label"))
        }

        // An empty error string hides the error label.
        if (error.isNotEmpty()) {
            ErrorLabel(error, modifier = Modifier.align(Alignment.End))
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CheckboxFieldComposablePreview() {
    // Of these sample values, only label and checked change what this field shows.
    val item = FormItem()
    item.id = "terms"
    item.placeHolder = "Enter your password"
    item.label = "Accept terms"
    item.hint = "Use simple letters"
    item.checked = true
    CheckboxFieldComposable(
        formItem = item,
        isValid = {},
        returnValue = {}
    )
}
