/*
 * Non-character keys, each drawn with a Material outlined icon; their text is a KeysConstants
 * identifier rather than a visible label, and span defaults to one.
 */
package com.evneto.khenshin.client.keyboard.model

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.KeyboardBackspace
import androidx.compose.material.icons.outlined.KeyboardReturn
import androidx.compose.ui.graphics.vector.ImageVector
import com.evneto.khenshin.client.keyboard.data.KeysConstants

internal sealed class UtilityKey(
    val icon: ImageVector,
    override val text: String,
    override val span: Int = 1
) : Key {
    /**
     * Only Backspace appears in KeysDataSource.rutKeys; Clear and Return are defined but not
     * placed there.
     */
    object Backspace : UtilityKey(
        Icons.Outlined.KeyboardBackspace,
        KeysConstants.BACK_SPACE_KEY
    )

    object Clear :
        UtilityKey(
            Icons.Outlined.Delete,
            KeysConstants.CLEAR_KEY
        )

    object Return :
        UtilityKey(
            Icons.Outlined.KeyboardReturn,
            KeysConstants.RETURN_KEY
        )
}
