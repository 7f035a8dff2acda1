/*
 * Renders a boolean form item as a switch beside its label, with an error line beneath. The on/off
 * state and the error string live in remembered state. The error comes from
 * FieldUtils.validateCheckAndMandatory, and an empty string counts as valid. Both the first
 * composition and every toggle push validity and the text "true" or "false" out to the form.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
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
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.protocol.FormItem

/**
 * A switch with the item's label. It starts on only when the item's checked is true, answers
 * "true" or "false", and a mandatory switch is valid only when on, like a checkbox.
 */
@Composable
fun SwitchFieldComposable(
    formItem: FormItem,
    hasNextField: Boolean,
    isValid: (Boolean) -> Unit = {},
    returnValue: (String) -> Unit = {},
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    val uiState by khenshinViewModel.uiState.collectAsState()

    // A null or false checked starts the switch off.
    var isChecked by remember { mutableStateOf(formItem.checked == true) }
    // Computed once, at first composition, with no key. A new formItem in the same slot keeps the
    // old error until the switch is toggled.
    var error by remember {
        mutableStateOf(
            FieldUtils.validateCheckAndMandatory(
                isChecked,
                formItem,
                uiState.translator
            )
        )
    }

    // Reported on every recomposition, as the checkbox fields do, so the form always holds the
    // current validity and value.
    isValid(error.isEmpty())
    returnValue(isChecked.toString())

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpMedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Toggling recomputes the error before reporting, so the callbacks in this handler get
            // the validity of the new state.
            Switch(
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
                },
                modifier = Modifier.testTag("switch")
            )
            // A null label shows as an empty text.
            Text(
                text = formItem.label ?: "",
                color = MaterialTheme.colorScheme.onSurface
            )
        }

        // There is no touched flag here, unlike the image challenge field, so an error found at
        // first composition shows before the user acts.
        if (error.isNotEmpty()) {
            ErrorLabel(error, modifier = Modifier.align(Alignment.End))
        }
    }
}
