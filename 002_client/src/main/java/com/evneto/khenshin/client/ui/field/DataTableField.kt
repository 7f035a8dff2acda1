package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.evneto.khenshin.protocol.FormItem

/**
 * Shows the item's data table, under its label when it has one. It takes no input, so it is
 * valid at once and gives no value; an item without a table shows only the label.
 */
@Composable
fun DataTableFieldComposable(
    formItem: FormItem,
    hasNextField: Boolean,
    isValid: (Boolean) -> Unit = {},
    returnValue: (String) -> Unit = {},
) {
    isValid(true)

    Column(modifier = Modifier
        .fillMaxWidth()
        .testTag("dataTable")) {
        if (!formItem.label.isNullOrBlank()) {
            FieldLabel(formItem.label!!)
        }
        formItem.dataTable?.let {
            DataTableComposable(it)
        }
    }
}
