/*
 * Builds the screen shown when an operation fails. It shows an error icon, a translated header,
 * the failure's own title and body, a detail block and a button that returns to the app.
 * Translated labels and the amount and merchant come from the view model's collected uiState. The
 * failure text and operation id come from the OperationFailure argument. The operation code row
 * joins the formatted id with a short reason code from getFailureReasonCode and hands it to a
 * copy-to-clipboard component.
 */
package com.evneto.khenshin.client.ui.components

import android.util.ArrayMap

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
import androidx.compose.material.icons.filled.Error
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
import androidx.lifecycle.viewmodel.compose.viewModel

import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.formatOperationId
import com.evneto.khenshin.protocol.FailureReasonType
import com.evneto.khenshin.protocol.Merchant
import com.evneto.khenshin.protocol.OperationFailure
import com.evneto.khenshin.protocol.OperationInfo

/**
 * Stacks every element in one centred column that fills the screen. The stack is spaced by theme
 * dimensions read from LocalDimensions.
 */
@Composable
fun FailureMessageComponent(
  operationFailure: OperationFailure,
  khenshinViewModel: KhenshinViewModel = viewModel()
) {
  // collectAsState subscribes to the view model's uiState, so the header and button labels
  // recompose whenever a new state is emitted.
  val khenshinUiState by khenshinViewModel.uiState.collectAsState()

  Column(
    modifier = Modifier
      .fillMaxSize()
      .padding(LocalDimensions.current.dpExtraMedium),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall)
  ) {
    Icon(
      imageVector = Icons.Default.Error,
      contentDescription = "Error icon",
      modifier = Modifier.size(LocalDimensions.current.dpExtraLarge),
      tint = MaterialTheme.colorScheme.tertiary,
    )
    Text(
      text = khenshinUiState.translator.t("page.operationFailure.header.text.operation.task.finished"),
      color = MaterialTheme.colorScheme.onSurface,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.headlineSmall
    )
    // A null title becomes an empty string, so the Text is still composed rather than skipped.
    Text(
      text = operationFailure.title ?: "",
      color = MaterialTheme.colorScheme.onSurface,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.titleMedium,
    )

    // A null body is passed to FormWarning as an empty string.
    FormWarning(operationFailure.body ?: "")

    Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))

    // The same view model instance is handed down, so the detail section reads the same uiState
    // even when a non-default view model was injected, as the preview does.
    DetailSection(operationFailure, khenshinViewModel)

    Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))

    // The tertiary pair matches the tint of the error icon at the top.
    val containerColor = MaterialTheme.colorScheme.tertiary
    val contentColor = MaterialTheme.colorScheme.onTertiary
    // Tapping the button delegates to khenshinViewModel.returnToApp().
    MainButton(khenshinUiState.translator.t("default.end.and.go.back"), true, ButtonDefaults.buttonColors(
      containerColor = containerColor,
      contentColor = contentColor
    ), onClick = { khenshinViewModel.returnToApp() })

  }
}

/**
 * Collects uiState on its own, so it can also be used apart from FailureMessageComponent.
 */
@Composable
fun DetailSection(
  operationFailure: OperationFailure,
  khenshinViewModel: KhenshinViewModel = viewModel()
) {
  val khenshinUiState by khenshinViewModel.uiState.collectAsState()

  Column(
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpVerySmall)
  ) {
    Text(
      text = khenshinUiState.translator.t("default.detail.label"),
      color = MaterialTheme.colorScheme.onSurface,
      style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
    )
    val amountTitle =  khenshinUiState.translator.t("default.amount.label")
    // The amount comes from the view model's operationInfo, not from the failure. A null amount
    // shows as an empty value.
    val amount = khenshinUiState.operationInfo.amount ?: ""
    DetailItemFailure(amountTitle, amount)

    val merchantTitle =  khenshinUiState.translator.t("default.merchant.label")
    // If merchant or its name is null, the merchant row shows an empty value.
    val merchantValue = khenshinUiState.operationInfo.merchant?.name ?: ""
    DetailItemFailure(merchantTitle, merchantValue)

    val operationCodeTitle = khenshinUiState.translator.t("default.operation.code.short.label")
    // The value is the formatted operation id, a space, then the reason code. For reason
    // TASK_DUMPED it ends in " td". A null or unmapped reason leaves a trailing space.
    val operationCodeValue = formatOperationId(operationFailure.operationID) + " " + getFailureReasonCode(operationFailure.reason)
    // shouldCopyValue = true makes DetailItemFailure render this value through the clipboard
    // component instead of plain text.
    DetailItemFailure(operationCodeTitle, operationCodeValue, shouldCopyValue = true)
  }
}

// Short code for the failure reason, shown after the operation id.
fun getFailureReasonCode(reason: FailureReasonType?): String {
  // The when works on a nullable enum, so null and any constant not listed here fall to else and
  // yield an empty code.
  return when (reason) {
    FailureReasonType.ACQUIRE_PAGE_ERROR -> "ap"
    FailureReasonType.BANK_WITHOUT_AUTOMATON -> "bwa"
    FailureReasonType.FORM_TIMEOUT -> "ft"
    FailureReasonType.INVALID_OPERATION_ID -> "ioi"
    FailureReasonType.NO_BACKEND_AVAILABLE -> "nba"
    FailureReasonType.REAL_TIMEOUT -> "rt"
    FailureReasonType.SERVER_DISCONNECTED -> "sd"
    FailureReasonType.SUCCEEDED_DELAYED_NOT_ALLOWED -> "sdna"
    FailureReasonType.TASK_DOWNLOAD_ERROR -> "tde"
    FailureReasonType.TASK_DUMPED -> "td"
    FailureReasonType.TASK_EXECUTION_ERROR -> "tee"
    FailureReasonType.TASK_FINISHED -> "tf"
    FailureReasonType.TASK_NOTIFICATION_ERROR -> "tne"
    FailureReasonType.USER_CANCELED -> "uc"
    else -> ""
  }
}

/**
 * Places the label on the left and the value on the right of a full-width row, using SpaceBetween.
 */
@Composable
fun DetailItemFailure(label: String, value: String, shouldCopyValue: Boolean = false) {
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

    if (shouldCopyValue.not()) {
      Text(
        text = value,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyMedium
      )
    }
    else {

      // The copy component receives formatOperationId applied to the whole value, including the
      // reason suffix, and also the unformatted value, with a secondaryContainer background.
      CopyToClipboardOperationId(formatOperationId(value),value, MaterialTheme.colorScheme.secondaryContainer)

    }
  }
}

/**
 * A design-time preview only. It is not reachable from the failure flow.
 */
@Preview(showBackground = true)
@Composable
fun FailureMessageComponentPreview() {
  val translatorMap = ArrayMap<String,String>()
  translatorMap["default.detail.label"] = "Detalle"
  translatorMap["default.amount.label"] = "Monto"
  translatorMap["default.merchant.label"] = "Comercio"
  translatorMap["default.operation.code.short.label"] = "Cód. Operación"

  val mockTranslator = KhenshinTranslator(translatorMap)

  // The failure uses reason TASK_DUMPED, so its operation code row ends with "td".
  val operationFailure = OperationFailure()
  operationFailure.operationID = "qwerasdfzxcv"
  operationFailure.body = "Mercado Pago informa: Por favor, para continuar con el proceso de pago tenés que activar tu número telefónico o Google Authenticator para la verificación de 2 pasos dentro de la App de Mercado Pago en Seguridad"
  operationFailure.title = "Failure"
  operationFailure.reason = FailureReasonType.TASK_DUMPED

  val operationInfo = OperationInfo()
  operationInfo.amount = "1.000"
  operationInfo.merchant = Merchant()
  operationInfo.merchant.name = "Comercio"

  val mockKhenshinVm = KhenshinViewModel()

  // It renders with a freshly constructed KhenshinViewModel, so the labels, amount and merchant
  // come from that instance's initial uiState.
  FailureMessageComponent(operationFailure, mockKhenshinVm)
}
