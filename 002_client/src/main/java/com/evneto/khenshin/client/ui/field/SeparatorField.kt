package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.protocol.FormItem

/**
 * A horizontal line between fields. It takes no input, so it is valid at once and gives no value.
 */
@Composable
fun SeparatorFieldComposable(
    formItem: FormItem,
    hasNextField: Boolean,
    isValid: (Boolean) -> Unit = {},
    returnValue: (String) -> Unit = {},
) {
    isValid(true)

    HorizontalDivider(
        modifier = Modifier
            .padding(vertical = LocalDimensions.current.dpExtraSmall)
            .testTag("separator"),
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
    )
}
