/*
 * A no-argument callback that tells the view model not to load this form, identifying it by the
 * request ID turned into a string.
 */
package com.evneto.khenshin.client.util

import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.protocol.FormRequest

class SaveFormDoNotLoad (
    private val khenshinViewModel: KhenshinViewModel,
    private val formRequest: FormRequest,
): () -> Unit {
    override fun invoke() {
        khenshinViewModel.doNotLoadForm(formRequest.id.toString())
    }
}
