/*
 * A no-argument callback that first records in the view model that authentication has been asked,
 * then saves the form through PreferencesManager.internalSaveForm. It passes along the context,
 * request, field values and UI state it captured at construction. Because the flag is set first,
 * it is already in place when the save runs.
 */
package com.evneto.khenshin.client.util

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.protocol.FormRequest

class SaveFormAuthenticated (
    private val khenshinViewModel: KhenshinViewModel,
    private val context: Context,
    private val formRequest: FormRequest,
    private val formValues: SnapshotStateMap<String, String>,
    private val khenshinUiState: KhenshinUiState,
): () -> Unit {
    override fun invoke() {
        khenshinViewModel.setHasAskedAuthentication()

        PreferencesManager.internalSaveForm(
            ctx = context,
            formRequest = formRequest,
            formValues = formValues,
            khenshinUiState = khenshinUiState,
            khenshinViewModel = khenshinViewModel,
        )
    }
}
