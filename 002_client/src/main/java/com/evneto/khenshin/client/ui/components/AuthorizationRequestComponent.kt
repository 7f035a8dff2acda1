/*
 * The wait-for-authorization screen: while the user authorizes the operation elsewhere (for
 * example in the bank's app), a spinner and the server's message are shown.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.evneto.khenshin.protocol.AuthorizationRequest

@Composable
fun AuthorizationRequestComponent(authorizationRequest: AuthorizationRequest) {
    // A request without a message still shows the spinner, with empty text below it.
    ProgressInfoComponent(
        message = authorizationRequest.message ?: "",
        modifier = Modifier.testTag("authorizationRequestMessage")
    )
}
