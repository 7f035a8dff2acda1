/*
 * Common contract for keypad keys: a text value and a span.
 */
package com.evneto.khenshin.client.keyboard.model

internal sealed interface Key {
    val text: String
    val span: Int
}
