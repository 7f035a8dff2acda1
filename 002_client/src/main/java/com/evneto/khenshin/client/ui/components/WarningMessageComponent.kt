/*
 * Renders a full-screen warning for an operation whose outcome is uncertain. It shows a clock
 * icon, a translated header, the warning's own title and body, a detail block, and a button that
 * returns control through the view model. WarningMessageComponent and DetailSection both collect
 * the same view model's uiState, so translated text, amount and merchant come from shared state,
 * while the operation ID comes from the OperationWarning passed in. DetailItemWarning lays out
 * each label/value row and swaps in a copyable, formatted ID for the operation code. The preview
 * builds and seeds a view model by hand before composing the screen.
 */
package com.evneto.khenshin.client.ui.components

import android.util.ArrayMap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.formatOperationId
import com.evneto.khenshin.protocol.Merchant
import com.evneto.khenshin.protocol.OperationInfo
import com.evneto.khenshin.protocol.OperationWarning

@Composable
fun WarningMessageComponent(
    operationWarning: OperationWarning,
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    // Collecting uiState as Compose state makes the screen recompose whenever the view model
    // emits, so a later translator or operation-info update re-renders these texts.
    val uiState by khenshinViewModel.uiState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(LocalDimensions.current.dpExtraMedium),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall)
    ) {
        Icon(
            imageVector = Icons.Default.AccessTimeFilled,
            contentDescription = "Error icon",
            modifier = Modifier.size(LocalDimensions.current.dpLarger),
            tint = MaterialTheme.colorScheme.tertiary
        )
        Text(
            text = uiState.translator.t("page.operationWarning.failure.after.notify.pre.header"),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall
        )
        // A null title or body becomes an empty string, so the slot is still laid out and still
        // takes its spacedBy gap rather than disappearing.
        Text(
            text = operationWarning.title ?: "",
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        FormWarning(
            operationWarning.body ?: ""
        )
        Spacer(
            modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge)
        )
        // The same view model instance is passed on so DetailSection reads the same uiState. If it
        // fell back to its own viewModel() default, it would resolve an instance from the
        // ViewModelStoreOwner, which need not be the hand-built one the preview seeds.
        DetailSection(operationWarning, khenshinViewModel)
        Spacer(
            modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge)
        )
        // The button is always enabled, so the user can leave this screen at any time.
        MainButton(
            text = uiState.translator.t("default.end.and.go.back"),
            enabled = true,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.tertiary,
                contentColor = MaterialTheme.colorScheme.onTertiary
            ),
            onClick = {
                khenshinViewModel.returnToApp()
            }
        )
    }
}

@Composable
fun DetailSection(operationWarning: OperationWarning, khenshinViewModel: KhenshinViewModel = viewModel()) {
    val uiState by khenshinViewModel.uiState.collectAsState()

    // Rows are spaced by dpVerySmall here, and each DetailItemWarning also adds its own vertical
    // padding.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpVerySmall)
    ) {
        Text(
            text = uiState.translator.t("default.detail.label"),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontWeight = FontWeight.Bold
            )
        )
        // The amount is shown exactly as stored, with no formatting. A missing amount, or a
        // missing merchant or merchant name below, shows an empty value next to its label.
        DetailItemWarning(
            label = uiState.translator.t("default.amount.label"),
            value = uiState.operationInfo.amount ?: ""
        )
        DetailItemWarning(
            label = uiState.translator.t("default.merchant.label"),
            value = uiState.operationInfo.merchant?.name ?: ""
        )
        DashedLine(
            lineColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            dashWidth = 15f,
            dashSeparation = 15f
        )
        // The operation code comes from the warning, not from uiState.operationInfo. It is the
        // only row marked copyable.
        DetailItemWarning(
            label = uiState.translator.t("default.operation.code.short.label"),
            value = operationWarning.operationID,
            shouldCopyValue = true
        )
    }
}

@Composable
fun DetailItemWarning(label: String, value: String, shouldCopyValue: Boolean = false) {
    // SpaceBetween pushes the label to the start and the value to the end. The row aligns to the
    // top, but the label overrides this with CenterVertically, so it stays centred next to a
    // taller value such as the copy chip.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = LocalDimensions.current.dpVerySmall),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        if (!shouldCopyValue) {
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )
        } else {
            // The displayed text is the formatted ID, but the clipboard receives the raw value.
            // For example, "qwerasdfzxcv" is copied unchanged whatever formatOperationId shows.
            CopyToClipboardOperationId(
                text = formatOperationId(value),
                textToCopy = value,
                background = MaterialTheme.colorScheme.secondaryContainer
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun WarningMessageComponentPreview() {
    // Only the detail-section labels are seeded here. The header and button keys are not added to
    // this map.
    val translator = ArrayMap<String, String>()

    translator["default.detail.label"] = "Detalle"
    translator["default.amount.label"] = "Monto"
    translator["default.merchant.label"] = "Comercio"
    translator["default.operation.code.short.label"] = "Cód. Operación"
    // The view model is constructed directly instead of through viewModel(), so it must be handed
    // explicitly to WarningMessageComponent for the seeded state to be visible.
    val khenshinViewModel = KhenshinViewModel()
    khenshinViewModel.setTranslator(translator)
    val operationWarning = OperationWarning().apply {
        operationID = "qwerasdfzxcv"
        body =
            "Tu banco no ha confirmado la transferencia, pero esta pudo haberse realizado. Por favor revisa tu cartola antes de volver a intentar el pago"
        title = "Warning"
    }
    val amount = "$1"
    val merchantName = "Tienda Demo"
    val operationInfo = OperationInfo().apply {
        this.amount = amount
        this.merchant = Merchant().apply {
            name = merchantName
        }
    }
    // Operation info must be set before composing so the amount and merchant rows read these
    // values on the first frame.
    khenshinViewModel.setOperationInfo(operationInfo)

    WarningMessageComponent(operationWarning, khenshinViewModel)
}
