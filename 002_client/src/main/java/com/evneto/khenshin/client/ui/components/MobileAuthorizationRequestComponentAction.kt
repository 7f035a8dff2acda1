/*
 * A callback that does nothing when invoked, for any () -> Unit action.
 */
package com.evneto.khenshin.client.ui.components

internal object MobileAuthorizationRequestComponentAction : () -> Unit {
    override fun invoke() {
        /* do nothing */
    }
}
