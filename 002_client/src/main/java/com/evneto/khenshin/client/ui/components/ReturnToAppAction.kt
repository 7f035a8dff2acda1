/*
 * Lets callers pass the view model's returnToApp step around as a plain function value.
 */
package com.evneto.khenshin.client.ui.components

import com.evneto.khenshin.client.KhenshinViewModel

internal class ReturnToAppAction(private val khenshinViewModel: KhenshinViewModel) : () -> Unit {

    override fun invoke() {
        khenshinViewModel.returnToApp()
    }
}
