/*
 * Shows a switch beside a translated label; the caller owns the checked state, and the label text
 * comes from the view model's translator. The preview sets up a view model with a one-entry
 * translation map.
 */
package com.evneto.khenshin.client.ui.components

import android.util.ArrayMap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun RememberValues(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    // Collecting as state re-runs this composable when uiState changes, so the label follows a
    // newly set translator.
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The switch keeps no state of its own. It only reports taps, so it moves only when the
        // caller passes back a new checked value.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.testTag("rememberCredentialsSwitch"),
            colors = SwitchDefaults.colors()
        )

        Text(
            text = khenshinUiState.translator.t("default.remember.credentials"),
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}

@Preview(showBackground = true)
@Composable
fun RememberValuesPreview() {
    val translatorMap = ArrayMap<String, String>().apply {
        put("default.remember.credentials", "Recordar credenciales")
    }
    val viewModel = KhenshinViewModel()
    // The translator must be set before RememberValues reads uiState so that the preview label
    // resolves its key.
    viewModel.setTranslator(translatorMap)

    RememberValues(
        checked = true,
        onCheckedChange = {},
        khenshinViewModel = viewModel
    )
}
