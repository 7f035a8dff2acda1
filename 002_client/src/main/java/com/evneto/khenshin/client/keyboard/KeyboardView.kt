/*
 * Shows a four-column keypad built from the RUT key list and sends each key press to the RUT field
 * updater held in the view model's UI state. KeyboardView collects the view model's state flow and
 * hands that state and the key list to KeyboardViewItem for each cell. processKeys turns a pressed
 * key into a removeLastChar or appendText call. Because the updater is nullable, presses change
 * nothing until the state carries one.
 */
package com.evneto.khenshin.client.keyboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.keyboard.data.KeysDataSource
import com.evneto.khenshin.client.keyboard.model.Key
import com.evneto.khenshin.client.keyboard.utilities.isBackspace
import com.evneto.khenshin.client.keyboard.utilities.isClear
import com.evneto.khenshin.client.keyboard.utilities.isReturn
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun KeyboardView(
    modifier: Modifier = Modifier,
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    // The list lives in remembered state so it survives recomposition, and the wrapper on the next
    // line gives the grid lambdas a State whose value is the current list.
    val rutKeys: MutableState<List<Key>> = remember { mutableStateOf(KeysDataSource.rutKeys) }
    val keys = rememberUpdatedState(rutKeys.value)
    val khenshinUiState = khenshinViewModel.uiState.collectAsState()
    val dimens = LocalDimensions.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.dpExtraSmall, vertical = dimens.dpExtraMedium)
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = modifier.fillMaxWidth()
        ) {
            // Each item's key is the key text, so texts must be unique, since repeated keys in a
            // lazy grid throw. Span is counted out of four columns, so span 2 fills half a row.
            items(
                count = keys.value.size,
                key = { index: Int -> keys.value[index].text },
                span = { index: Int -> GridItemSpan(keys.value[index].span) }
            ) { index: Int ->
                with(KeyboardViewItem(khenshinUiState, keys)) { invoke(index) }
            }
        }
    }
}

// Applies a pressed key to the RUT field; clear and return keys are not handled here.
internal fun processKeys(key: Key, khenshinUiState: KhenshinUiState) {
    if (key.isBackspace()) {
        // Backspace is checked first; a null updater or member skips the call.
        khenshinUiState.rutFieldUpdater?.removeLastChar?.invoke()
    } else if (!key.isClear() && !key.isReturn()) {
        khenshinUiState.rutFieldUpdater?.appendText?.invoke(key.text)
    }
}

@Preview
@Composable
fun KeyboardViewPreview() {
    // The preview builds the view model directly instead of through viewModel().
    KeyboardView(khenshinViewModel = KhenshinViewModel())
}
