/*
 * Pieces of MainComponent's scaffold: the top bar's title and close icon, and the two functions
 * that build and fill the host app's own header layout when KhenshinHeader names one.
 */
package com.evneto.khenshin.client

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.evneto.khenshin.client.ui.theme.LocalDimensions

/**
 * The options' title when it is set and not empty, else the image resource when one is set, else
 * the app's name.
 */
@Composable
fun MainComponentTitle(options: KhenshinOptions, appName: String) {
    val topBarTitle = options.topBarTitle
    val topBarImageResourceId = options.topBarImageResourceId
    when {
        !topBarTitle.isNullOrEmpty() -> Text(
            text = topBarTitle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.testTag("topBarTitle")
        )

        topBarImageResourceId != null -> Image(
            painter = painterResource(topBarImageResourceId),
            contentDescription = appName,
            modifier = Modifier
                .heightIn(max = LocalDimensions.current.dpVeryLarge)
                .testTag("topBarImage")
        )

        else -> Text(
            text = appName,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.testTag("topBarTitle")
        )
    }
}

/**
 * Close icon of the top bar; a tap only raises the flag that shows the abort confirmation.
 */
@Composable
fun MainComponentNavigationIcon(closeAppAlertDialog: MutableState<Boolean>) {
    IconButton(
        onClick = { closeAppAlertDialog.value = true },
        modifier = Modifier.testTag("closeButton")
    ) {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "close"
        )
    }
}

/**
 * Factory for AndroidView: inflates the host's header layout. Only called when the options carry
 * a header with a layout id.
 */
fun createHeaderView(options: KhenshinOptions): (Context) -> View = { context ->
    LayoutInflater.from(context).inflate(options.header!!.headerLayoutId!!, null, false)
}

/**
 * Update for AndroidView: writes the operation's merchant name, amount and subject, and the bank,
 * into the TextViews that the header's ids name. An id that is not set, or that does not name a
 * TextView in the layout, is skipped.
 */
fun updateHeaderView(options: KhenshinOptions, khenshinUiState: KhenshinUiState): (View) -> Unit =
    { view ->
        val header = options.header
        if (header != null) {
            val operationInfo = khenshinUiState.operationInfo
            setHeaderText(view, header.merchantNameId, operationInfo.merchant?.name)
            setHeaderText(view, header.amountId, operationInfo.amount)
            setHeaderText(view, header.subjectId, operationInfo.subject)
            setHeaderText(view, header.paymentMethodId, khenshinUiState.bank)
        }
    }

private fun setHeaderText(view: View, id: Int?, text: String?) {
    if (id == null) {
        return
    }
    val textView = view.findViewById<View>(id) as? TextView ?: return
    textView.text = text ?: ""
}
