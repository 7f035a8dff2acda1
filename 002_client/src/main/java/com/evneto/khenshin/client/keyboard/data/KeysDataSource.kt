/*
 * Builds the fixed key list for the keypad once, on first access, and caches it.
 */
package com.evneto.khenshin.client.keyboard.data

import com.evneto.khenshin.client.keyboard.model.Key
import com.evneto.khenshin.client.keyboard.model.RutKey
import com.evneto.khenshin.client.keyboard.model.UtilityKey

internal object KeysDataSource {

    val rutKeys by lazy { constructRutKeys() }

    /**
     * Order here is display order: three groups of four, digits one to nine, then K, Zero and
     * Backspace, twelve keys in all.
     */
    internal fun constructRutKeys(): List<Key> {
        val keys = mutableListOf<Key>()

        keys.add(RutKey.One)
        keys.add(RutKey.Two)
        keys.add(RutKey.Three)
        keys.add(RutKey.Four)

        keys.add(RutKey.Five)
        keys.add(RutKey.Six)
        keys.add(RutKey.Seven)
        keys.add(RutKey.Eight)

        keys.add(RutKey.Nine)
        keys.add(RutKey.K)
        keys.add(RutKey.Zero)
        keys.add(UtilityKey.Backspace)

        return keys
    }
}
