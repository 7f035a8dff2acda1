/*
 * Holds the identifier strings that utility keys use as their text.
 */
package com.evneto.khenshin.client.keyboard.data

internal object KeysConstants {

    const val BACK_SPACE_KEY = "back_utility_key"
    const val CLEAR_KEY = "clear_utility_key"
    const val RETURN_KEY = "keyboard_return"
}
