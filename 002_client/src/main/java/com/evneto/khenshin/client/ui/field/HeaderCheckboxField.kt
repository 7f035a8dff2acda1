/*
 * Renders a checkbox form field with an optional title, a row of item lines marked with check
 * icons, an optional bottom text and a validation error. Checked state and error message live in
 * remembered Compose state, and the error comes from FieldUtils.validateCheckAndMandatory using
 * the translator from the view model's UI state. Every composition, and every toggle, reports
 * validity and the value "true" or "false" to the parent through the isValid and returnValue
 * callbacks.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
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
import com.evneto.khenshin.client.ui.theme.LocalCustomColorsPalette
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.protocol.FormItem

@Composable
fun HeaderCheckboxFieldComposable(
    formItem: FormItem,
    hasNextField: Boolean,
    isValid: (isValid: Boolean) -> Unit = {},
    returnValue: (returnValue: String) -> Unit = {},
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    val uiState by khenshinViewModel.uiState.collectAsState()
    
    // Starts checked only when formItem.checked is exactly true, so both null and false start
    // unchecked.
    var isChecked by remember { mutableStateOf(formItem.checked == true) }
    // Computed once, on first composition, with the translator current at that moment; afterwards
    // only the checkbox handler recomputes it.
    var error by remember {
        mutableStateOf(
            FieldUtils.validateCheckAndMandatory(
                isChecked,
                formItem,
                uiState.translator
            )
        )
    }

    // Runs on every recomposition, so the parent gets the current validity and value before any
    // user interaction. An empty error string counts as valid.
    isValid(error.isEmpty())
    returnValue(isChecked.toString())

    Column {
        if (!formItem.title.isNullOrBlank())
            FieldLabel(formItem.title!!)

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The handler stores the new value first, so validation and both callbacks all see the
            // toggled state rather than the previous one.
            Checkbox(
                modifier = Modifier.testTag("headerCheckbox"),
                checked = isChecked,
                onCheckedChange = {
                    isChecked = it
                    error = FieldUtils.validateCheckAndMandatory(
                        isChecked,
                        formItem,
                        uiState.translator
                    )
                    isValid(error.isEmpty())
                    returnValue(isChecked.toString())
                }
            )
            Spacer(modifier = Modifier.size(LocalDimensions.current.dpModeratelySmall))

            Text(formItem.label)
        }

        if (!formItem.items.isNullOrEmpty())
            // Each element of items gets its own row, with a success-tinted check icon followed by
            // its text.
            for (item in formItem.items!!) {
                Row(
                    modifier = Modifier.padding(LocalDimensions.current.dpVerySmall),
                    verticalAlignment = Alignment.Top
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Check, contentDescription = "check",
                        modifier = Modifier.size(LocalDimensions.current.dpLarge),
                        tint = LocalCustomColorsPalette.current.success
                    )
                    Text(item)
                }
            }

        if (!formItem.bottomText.isNullOrBlank())
            FieldLabel(formItem.bottomText!!)

        // Shown only when validation produced a message, aligned to the end of the column.
        if (error.isNotEmpty()) ErrorLabel(error, modifier = Modifier.align(Alignment.End))
    }
}

@Preview(showBackground = true)
@Composable
fun HeaderCheckboxFieldComposablePreview() {
    // The preview fills every optional part so that title, items, bottom text and checkbox all
    // render.
    val formItem = FormItem()
    formItem.checked = true
    formItem.label = "label"
    formItem.title = "title"
    formItem.bottomText = "bottom"
    formItem.items = arrayOf("sad")

    HeaderCheckboxFieldComposable(formItem, false, {}, {})
}
