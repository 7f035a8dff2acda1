/*
 * Character keys as singletons, the digits zero to nine and K, each using its character as text
 * and a span of one.
 */
package com.evneto.khenshin.client.keyboard.model

internal sealed class RutKey(override val text: String, override val span: Int = 1) : Key {
    object One : RutKey("1")
    object Two : RutKey("2")
    object Three : RutKey("3")
    object Four : RutKey("4")
    object Five : RutKey("5")
    object Six : RutKey("6")
    object Seven : RutKey("7")
    object Eight : RutKey("8")
    object Nine : RutKey("9")
    object Zero : RutKey("0")
    object K : RutKey("K")
}
