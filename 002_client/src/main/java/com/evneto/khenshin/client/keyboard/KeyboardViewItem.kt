/*
 * Renders one lazy-grid keyboard cell: it takes the key at the given index from the observed key
 * list and shows it as a quarter-width KeyboardButton whose clicks call processKeys.
 */
package com.evneto.khenshin.client.keyboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.keyboard.model.Key

internal class KeyboardViewItem(
    private val khenshinUiState: State<KhenshinUiState>,
    private val keys: State<List<Key>>,
) {

    @Composable
    internal operator fun LazyGridItemScope.invoke(index: Int) {
        // Four keys per row
        val modifier = Modifier.fillMaxWidth(0.25f)
        val key = keys.value[index]

        // Keyed on the State holder rather than its value, so the lambda survives recomposition
        // yet reads the latest state when clicked.
        val onKeyClick = remember(khenshinUiState) {
            { key: Key ->
                processKeys(key, khenshinUiState.value)
            }
        }

        KeyboardButton(
            modifier = modifier,
            key = key,
            onClick = onKeyClick,
        )
    }
}
