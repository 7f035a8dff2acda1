/*
 * Provides a shared function object that does nothing when invoked.
 */
package com.evneto.khenshin.client.ui.components

internal object SubmitFunction : () -> Unit {
    override fun invoke(): Unit { }
}
