/*
 * Shows a row of three share icons that send a translated message plus the operation's info URL to
 * WhatsApp, email or Telegram. The composable reads the view model's UI state and builds the
 * message once. It then maps each IconAction to an Intent: email uses its prepared intent, and the
 * others use a view intent on their URI. BotonIconoConIntent draws each icon and starts its intent
 * on tap. The preview loads sample translations and operation info into a view model so the row
 * can render.
 */
package com.evneto.khenshin.client.ui.components

import android.content.Intent
import android.net.Uri
import android.util.ArrayMap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.R
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.protocol.OperationInfo
import com.evneto.khenshin.protocol.Urls

@Composable
fun InteractiveIconsComponent(khenshinViewModel: KhenshinViewModel = viewModel()) {
    val context = LocalContext.current
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()

    val completeMessage =
        khenshinUiState.translator.t("page.operationMustContinue.share.link.body")
            .plus(" ")
            .plus(khenshinUiState.operationInfo.urls.info)

    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {

        // ACTION_SENDTO with bare "mailto:" data leaves only email apps as handlers, and the
        // subject and body travel as extras rather than in the URI.
        val sendEmail =
            Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    khenshinUiState.translator.t("page.operationMustContinue.share.link.title")
                )
                putExtra(Intent.EXTRA_TEXT, completeMessage)
            }

        // The WhatsApp and Telegram URIs carry the message percent-encoded in a query parameter,
        // so its spaces and the embedded URL's own characters cannot break the link.
        val iconInteraction = listOf(
            IconAction(
                icon = R.drawable.whatsapp,
                uri = "https://wa.me/?text=" + Uri.encode(completeMessage),
                descriptionId = R.string.desc_whatsapp
            ),
            IconAction(
                icon = R.drawable.email,
                uri = "mailto:",
                descriptionId = R.string.desc_email,
                intent = sendEmail
            ),
            IconAction(
                icon = R.drawable.telegram,
                uri = "https://t.me/share/url?url=" + Uri.encode(completeMessage),
                descriptionId = R.string.desc_telegram
            )
        )
        iconInteraction.forEach { action ->
            BotonIconoConIntent(
                painterResource(action.icon),
                context.getString(action.descriptionId),
                // Without a prepared intent, open the action's URI in a viewer
                action.intent ?: Intent(Intent.ACTION_VIEW, Uri.parse(action.uri)).apply {
                    // A non-null emailExtras callback on the action is run against the fallback
                    // view intent before it is passed on.
                    action.emailExtras?.invoke(this)
                }
            )
        }
    }
}

@Composable
fun BotonIconoConIntent(painter: Painter, contentDescription: String, intent: Intent) {
    val context = LocalContext.current
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = Modifier
            .padding(LocalDimensions.current.dpExtraSmall)
            .clickable {
                // A null resolveActivity result means no app can handle the intent, so the tap
                // does nothing instead of making startActivity throw ActivityNotFoundException.
                if ((intent.resolveActivity(context.packageManager) != null)) {
                    context.startActivity(intent)
                }
            }
    )
}

@Preview(showBackground = true)
@Composable
fun InteractiveIconsComponentPreview() {
    // These keys must match the two the component looks up, or its texts will not come from these
    // sample values.
    val translations = ArrayMap<String, String>()
    translations["page.operationMustContinue.share.link.body"] = "body"
    translations["page.operationMustContinue.share.link.title"] = "title"

    val sampleOperationInfo = OperationInfo().apply {
        urls = Urls().apply {
            this.info = "https://payments.example/payment/info/sample"
        }
    }

    // Translator and operation info are set before composition, because the component reads both
    // from the first UI state it collects.
    val khenshinViewModel = KhenshinViewModel().apply {
        setTranslator(translations)
        setOperationInfo(sampleOperationInfo)
    }

    InteractiveIconsComponent(khenshinViewModel)
}
