/*
 * Shows a full-width linear progress bar driven by the shared view model's UI state, using theme
 * colors for the bar and its track.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel

@Composable
fun ProgressComponent(
    modifier: Modifier = Modifier,
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    // Collecting the state flow means a new currentProgress recomposes the bar.
    val uiState by khenshinViewModel.uiState.collectAsState()

    LinearProgressIndicator(
        progress = uiState.currentProgress,
        modifier = modifier
            .fillMaxWidth()
            .testTag("linearProgressIndicator"),
        color = MaterialTheme.colorScheme.primary,
        trackColor = MaterialTheme.colorScheme.surface,
    )
}

@Preview(showBackground = true)
@Composable
fun ProgressComponentPreview() {
    // The default viewModel() argument is used here, so the preview relies on that view model
    // being creatable.
    ProgressComponent()
}
