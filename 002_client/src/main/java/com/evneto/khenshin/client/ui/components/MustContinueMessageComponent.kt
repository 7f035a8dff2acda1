/*
 * Renders the screen shown when an operation must be continued before it can finish. It shows a
 * header, the operation's title and body, a share box with the operation's info URL, a detail list
 * and a button that returns to the app. MustContinueComponent collects the view model's uiState
 * once and hands that state to InformationSection, while DetailSection receives the same view
 * model and collects the state itself. All label text is looked up through the translator held in
 * that state. The preview sets the translator and the operation info on a directly constructed
 * view model before composing, because every section reads from that state.
 */
package com.evneto.khenshin.client.ui.components

import android.util.ArrayMap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTimeFilled
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.formatOperationId
import com.evneto.khenshin.protocol.Merchant
import com.evneto.khenshin.protocol.OperationInfo
import com.evneto.khenshin.protocol.OperationMustContinue
import com.evneto.khenshin.protocol.Urls

@Composable
fun MustContinueComponent(
    operationMustContinue: OperationMustContinue,
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    // The `by` delegate on collectAsState gives the latest uiState value and recomposes this
    // screen whenever the flow emits, for example after setTranslator or setOperationInfo.
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(LocalDimensions.current.dpExtraMedium),
        verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Filled.AccessTimeFilled,
            contentDescription = "Error icon",
            modifier = Modifier
                .size(LocalDimensions.current.dpExtraLarge),
            tint = MaterialTheme.colorScheme.tertiary
        )

        Text(
            text = khenshinUiState.translator.t("page.operationWarning.failure.after.notify.pre.header"),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center
        )

        // A null title or body becomes an empty string, so the Text and FormWarning always receive
        // a non-null value.
        Text(
            text = operationMustContinue.title ?: "",
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center
        )

        FormWarning(operationMustContinue.body ?: "")

        Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))
        // Passes both the view model and the state collected above, so InformationSection reads
        // the translator and info URL without collecting again.
        InformationSection(operationMustContinue,khenshinViewModel, khenshinUiState)

        Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))
        // The view model is passed explicitly rather than left to DetailSection's viewModel()
        // default. In the preview the view model is built with a constructor, so a default lookup
        // would not return the instance that holds the translator and operation info set there.
        DetailSection(operationMustContinue, khenshinViewModel)

        Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))

        val colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.tertiary,
            contentColor = MaterialTheme.colorScheme.onTertiary
        )
        // Uses the same tertiary color as the header icon. A click only calls returnToApp on the
        // view model.
        MainButton(
            khenshinUiState.translator.t("default.end.and.go.back"),
            true,
            colors,
            onClick = {
                khenshinViewModel.returnToApp()
            })
    }

}

/**
 * Draws a bordered, rounded box that asks the user to share the operation's info URL. It shows
 * that URL as a copyable link and, below it, the interactive icons driven by the view model.
 */
@Composable
fun InformationSection(
    operationMustContinue: OperationMustContinue,
    khenshinViewModel: KhenshinViewModel,
    khenshinUiState: KhenshinUiState
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpVerySmall),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = Dp.Hairline,
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                    shape = MaterialTheme.shapes.small
                )
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = MaterialTheme.shapes.small
                )
                .padding(LocalDimensions.current.dpVeryLarge)
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = khenshinUiState.translator.t("page.operationMustContinue.share.description"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))
                // The info URL is passed as both the shown text and the copied value, so the user
                // copies exactly what they see.
                CopyToClipboardLink(
                    khenshinUiState.operationInfo.urls.info,
                    khenshinUiState.operationInfo.urls.info,
                    MaterialTheme.colorScheme.secondaryContainer
                )
                Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))
                // Receives the view model so the icons can act on the same operation state.
                InteractiveIconsComponent(khenshinViewModel)
            }
        }
    }
}

/**
 * Lays out one label and value row with the label on the left and the value pushed right by
 * SpaceBetween. When shouldCopyValue is true, the value is shown formatted and can be copied;
 * otherwise it is plain text.
 */
@Composable
fun DetailItemMustContinue(
    label: String,
    value: String,
    shouldCopyValue: Boolean = false
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = LocalDimensions.current.dpVerySmall),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The row aligns its children to the top, but the label overrides this to centre itself
        // vertically, so it stays level with a taller copyable value.
        Text(
            text = label,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )

        if (!shouldCopyValue) {
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // The displayed text is formatOperationId(value), while the raw value is what gets
            // copied. In the preview, "qwerasdfzxcv" is copied unchanged, whatever form the
            // display takes.
            CopyToClipboardOperationId(
                formatOperationId(value),
                value,
                MaterialTheme.colorScheme.secondaryContainer,
            )
        }
    }
}

/**
 * Lists the operation's amount and merchant, then a dashed divider, then the operation code. The
 * amount and merchant come from the collected operationInfo, and the code comes from the
 * OperationMustContinue argument.
 */
@Composable
fun DetailSection(
    operationMustContinue: OperationMustContinue, khenshinViewModel: KhenshinViewModel = viewModel()
) {

    val khenshinUiState by khenshinViewModel.uiState.collectAsState()

    Column(
        verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpVerySmall),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            text = khenshinUiState.translator.t("default.detail.label"),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
        )

        // The amount is shown exactly as stored (the preview uses "$1"), and a null amount shows
        // an empty string.
        DetailItemMustContinue(
            khenshinUiState.translator.t("default.amount.label"),
            khenshinUiState.operationInfo.amount ?: "",
        )

        // Both a null merchant and a null merchant name fall through the safe call to an empty
        // string.
        DetailItemMustContinue(
            khenshinUiState.translator.t("default.merchant.label"),
            khenshinUiState.operationInfo.merchant?.name ?: "",
        )
        // Dashes and gaps are both 15f long and drawn at half the onSurface opacity.
        DashedLine(
            lineColor = MaterialTheme.colorScheme.onSurface.copy(0.5f),
            dashWidth = 15f,
            dashSeparation = 15f,
        )

        // This is the only row with copying enabled. Its value is the operationID of the
        // must-continue message, not a field of operationInfo.
        DetailItemMustContinue(
            khenshinUiState.translator.t("default.operation.code.short.label"),
            operationMustContinue.operationID,
            true
        )
    }
}


/**
 * Builds a populated view model and message so the screen can be rendered in the IDE preview.
 */
@Preview(showBackground = true)
@Composable
fun MustContinueComponentPreview() {
    // Translations for the detail labels and the share description, keyed exactly as the sections
    // look them up.
    val inputMap = ArrayMap<String, String>()
    inputMap.put("default.detail.label", "Detalle")
    inputMap.put("default.amount.label", "Monto")
    inputMap.put("default.merchant.label", "Comercio")
    inputMap.put("default.operation.code.short.label", "Cód. Operación")
    inputMap.put(
        "page.operationMustContinue.share.description",
        "Comparte el siguiente enlace con los firmantes para completar el pago."
    )
    val viewModel = KhenshinViewModel()
    // The translator and operation info are set before MustContinueComponent is composed, so the
    // first collected state already holds them.
    viewModel.setTranslator(inputMap)

    // Supplies the operation ID and the title and body texts that the header and the copyable code
    // row display.
    val operationMustContinue = OperationMustContinue().apply {
        operationID = "qwerasdfzxcv"
        body = "El pago requiere que sea aprobado"
        title = "Este pago requiere autorización de terceros"
    }

    val amount = "$1"
    val merchantName = "Comercio Ejemplo"

    val operationInfo = OperationInfo().apply {
        this.amount = amount
        this.merchant = Merchant().apply {
            this.name = merchantName
        }
        // The info URL set here is what InformationSection shows and copies.
        this.urls = Urls().apply {
            this.info = "https://payments.example/payment/info/demo"
        }
    }
    viewModel.setOperationInfo(operationInfo)

    MustContinueComponent(operationMustContinue, viewModel)
}
