/*
 * Renders the checkout header: the merchant logo, merchant name, order subject and amount, then
 * the operation code and a link that opens a details dialog. HeaderComponent collects the view
 * model's uiState and shows a skeleton placeholder while the merchant is absent; otherwise it
 * hands over to showHeader. showHeader collects the same state, keeps a local flag for the dialog,
 * and passes the merchant name, subject, body and amount to MerchantDialogComponent. Every label
 * comes from the translator with an empty-string fallback. The preview builds a view model by hand
 * from sample translations and operation data.
 */
package com.evneto.khenshin.client.ui.components

import android.util.ArrayMap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Divider
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.formatOperationId
import com.evneto.khenshin.protocol.OperationInfo
import java.util.Locale

@Composable
fun HeaderComponent(khenshinViewModel: KhenshinViewModel = viewModel()) {
    // collectAsState recomposes this function on every new uiState, so the header can switch from
    // skeleton to real content.
    val uiState by khenshinViewModel.uiState.collectAsState()
    // Only the merchant field decides the layout. A null merchant shows the skeleton even if the
    // subject or amount is already set.
    val isSkeleton = uiState.operationInfo.merchant == null
    when(isSkeleton) {
        true -> ShowSkeletonHeader()
        else -> showHeader(khenshinViewModel)
    }
}

@Composable
fun showHeader(khenshinViewModel: KhenshinViewModel = viewModel()){
    val uiState by khenshinViewModel.uiState.collectAsState()
    // remember keeps the flag across recompositions only. It starts as false each time showHeader
    // enters the composition.
    val showMerchantDialog = remember{ mutableStateOf(false) }

    // Top Bar
    Column {
        // Order View
        Row(modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(LocalDimensions.current.dpMedium)
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall)) {
            // Merchant Logo
            Column(
                modifier = Modifier.align(Alignment.CenterVertically)
            ) {
                // Size and corner radius come from LocalDimensions, so the logo box follows the
                // theme's dimension set.
                AsyncImage(
                    model = uiState.operationInfo.merchant?.logo,
                    contentDescription = uiState.operationInfo.merchant?.name,
                    modifier = Modifier
                        .size(LocalDimensions.current.dpVeryLarge)
                        .clip(RoundedCornerShape(LocalDimensions.current.dpExtraSmall))
                        .testTag("merchantInfoImage"),
                )
            }
            // Merchant Name & Order Subject
            Column(modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f)){
                // A null merchant name is shown as empty text, so the row keeps its structure.
                Text(text = uiState.operationInfo.merchant?.name ?: "",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.titleSmall)
                // The weight(1f) on the enclosing column gives this text the width left between
                // logo and amount. It is cut to one line with an ellipsis.
                Text(text = uiState.operationInfo.subject ?: "",
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall)
            }
            // Amount
            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
                horizontalAlignment = Alignment.End,

                ){
                // Uppercasing with Locale.ROOT keeps the result independent of the device locale,
                // for example for the Turkish dotted i.
                Text(text = uiState.translator.t("header.amount", "").uppercase(Locale.ROOT),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.labelSmall)
                // The amount is shown exactly as received; this component applies no number
                // formatting.
                Text(text = uiState.operationInfo.amount ?: "",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleLarge)
            }
        }
        // Divider
        HorizontalDivider(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.CenterHorizontally),
            thickness = Dp.Hairline, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))

        // Operation Info View
        Row(modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(LocalDimensions.current.dpMedium)
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall)) {

            // ID
            Row(modifier = Modifier
                .weight(1f),
                verticalAlignment = Alignment.CenterVertically){
                // The same empty fallback and root-locale uppercasing as the amount label.
                Text(text = uiState.translator.t("header.code.label", "").uppercase(Locale.ROOT),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.labelSmall)
                // A bullet U+2022 separates the label from the operation id, which goes through
                // formatOperationId before display.
                Text(text = " \u2022 ${formatOperationId(uiState.operationInfo.operationID)}",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelSmall)
            }
            // Button Details
            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // A tap only sets the flag. The dialog block below appears on the next
                // recomposition.
                ClickableText(text = AnnotatedString(uiState.translator.t("header.details.show", "")),
                    style = TextStyle(color = MaterialTheme.colorScheme.secondary, fontWeight = FontWeight.SemiBold),
                    onClick = { showMerchantDialog.value = true})
            }
        }
        // Divider
        Divider(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.CenterHorizontally),
            thickness = Dp.Hairline, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))
    }
    // The dialog needs both the flag and a non-null subject. With a null subject a tap sets the
    // flag, but nothing appears until a subject arrives.
    if (showMerchantDialog.value && uiState.operationInfo.subject != null){
        // Dismissing resets the flag so the link can open the dialog again. Body and amount are
        // passed through as received, possibly null.
        MerchantDialogComponent(onDismissRequest = {
            showMerchantDialog.value = false
        },
            uiState.translator,
            uiState.operationInfo.merchant?.name ?: "",
            uiState.operationInfo.subject,
            uiState.operationInfo.body,
            uiState.operationInfo.amount)
    }

}

@Preview(showBackground = true)
@Composable
fun HeaderComponentPreview() {
    // These keys match the ones showHeader looks up with translator.t, so the preview shows real
    // labels instead of the empty fallbacks.
    val translator = ArrayMap<String, String>().apply {
        put("header.amount", "MONTO A PAGAR")
        put("header.code.label", "Código")
        put("header.details.show", "Ver detalle")
    }
    // The view model is built directly and passed in, so the viewModel() default parameter is not
    // used in the preview.
    val khenshinViewModel = KhenshinViewModel().also { vm ->
        vm.setTranslator(translator)
        vm.setSiteOperationComplete("BANK", "Banco Demo")
        vm.setOperationId("abcd-efgh-ijkl")
        vm.setOperationInfo(OperationInfo().also { info ->
            info.amount = "$1.234.123.456"
            // The very long subject exercises the one-line ellipsis in the subject text.
            info.subject = "SubjectSubjectSubjectSubjectSubjectSubjectSubjectSubjectSubjectSubjectSubjectSubjectSubject"
        })
    }
    // Whether this renders the full header or the skeleton depends on whether the calls above
    // leave a non-null merchant in uiState.
    HeaderComponent(khenshinViewModel = khenshinViewModel)
}
