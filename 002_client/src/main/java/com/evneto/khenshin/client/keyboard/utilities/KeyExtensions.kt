/*
 * Each of the three Key extensions answers by a plain type check whether a key is the backspace,
 * clear or return utility key.
 */
package com.evneto.khenshin.client.keyboard.utilities

import com.evneto.khenshin.client.keyboard.model.Key
import com.evneto.khenshin.client.keyboard.model.UtilityKey

internal fun Key.isBackspace(): Boolean {
    return this is UtilityKey.Backspace
}

internal fun Key.isClear(): Boolean {
    return this is UtilityKey.Clear
}

internal fun Key.isReturn(): Boolean {
    return this is UtilityKey.Return
}
