/*
 * A no-argument callback that saves the form through PreferencesManager.internalSaveForm with its
 * captured context, request, values, UI state and view model, without marking authentication as
 * asked. The SnapshotStateMap is held by reference, so the save sees the values as they are when
 * invoked.
 */
package com.evneto.khenshin.client.util

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.protocol.FormRequest

class SaveFormDirect (
    private val context: Context,
    private val formRequest: FormRequest,
    private val formValues: SnapshotStateMap<String, String>,
    private val khenshinUiState: KhenshinUiState,
    private val khenshinViewModel: KhenshinViewModel,
): () -> Unit {
    override fun invoke() {
        PreferencesManager.internalSaveForm(
            ctx = context,
            formRequest = formRequest,
            formValues = formValues,
            khenshinUiState = khenshinUiState,
            khenshinViewModel = khenshinViewModel,
        )
    }
}
