/*
 * Renders the full-screen message for a session that has timed out, plus a preview that feeds it
 * sample data. TimeoutMessageComponent reads translated text from the view model's UI state. It
 * lays out a centered column with a headline, a warning, a clock icon and closing text, then shows
 * the failed operation's ID with a copy control. A final button hands control back through the
 * view model. The preview builds its own view model and translation map, so the screen renders
 * without a live flow.
 */
package com.evneto.khenshin.client.ui.components

import android.util.ArrayMap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.formatOperationId
import com.evneto.khenshin.protocol.FailureReasonType
import com.evneto.khenshin.protocol.OperationFailure

/**
 * Of the failure, only operationID is read here. The view model defaults to the one scoped by
 * viewModel(), so live screens can omit it while previews pass their own.
 */
@Composable
fun TimeoutMessageComponent(
    operationFailure: OperationFailure, khenshinViewModel: KhenshinViewModel = viewModel()
) {
    // Collecting the state flow makes the column recompose whenever uiState changes, so every
    // label below re-reads its key through translator.t.
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()
    // spacedBy already puts dpExtraSmall between children, and the explicit Spacers add to it.
    // Around the warning and the icon the real gap is twice dpExtraSmall, and before the operation
    // label it is dpExtraSmall plus dpExtraLarge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(LocalDimensions.current.dpExtraMedium),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall)
    ) {
        Text(
            khenshinUiState.translator.t("page.timeout.session.closed"),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(LocalDimensions.current.dpExtraSmall))
        FormWarning(khenshinUiState.translator.t("page.timeout.try.again"))
        Spacer(Modifier.height(LocalDimensions.current.dpExtraSmall))
        Icon(
            imageVector = Icons.Default.AccessTime,
            contentDescription = "",
            modifier = Modifier.size(LocalDimensions.current.dpHuge),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(LocalDimensions.current.dpExtraSmall))
        Text(
            khenshinUiState.translator.t("page.timeout.end"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(LocalDimensions.current.dpExtraLarge))
        Text(
            khenshinUiState.translator.t("default.operation.code.label"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Shows the operation ID in a copyable row on the secondaryContainer background.
        CopyToClipboardOperationId(
            formatOperationId(
                formatOperationId(operationFailure.operationID)
            ), formatOperationId(operationFailure.operationID),
            MaterialTheme.colorScheme.secondaryContainer
        )

        // Replaces the primary pair that ButtonDefaults.buttonColors uses by default with the
        // theme's tertiary colors.
        val buttonColors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.tertiary,
            contentColor = MaterialTheme.colorScheme.onTertiary
        )

        // Enabled is fixed to true, so the user can leave at any time; the click only delegates to
        // returnToApp on the view model.
        MainButton(
            text = khenshinUiState.translator.t("page.redirectManual.redirecting"),
            enabled = true,
            colors = buttonColors,
            onClick = { khenshinViewModel.returnToApp() }
        )
    }
}

@Preview(
    showBackground = true,
)
@Composable
fun TimeoutMessageComponentPreview() {
    // Each key the component asks translator.t for has an entry here: all five lookups above
    // resolve to these strings.
    val translatorMap = ArrayMap<String, String>().apply {
        put("page.timeout.end", "\u00a10:00 Tiempo!")
        put("page.timeout.session.closed", "Cerramos tu sesi\u00f3n")
        put("page.redirectManual.redirecting", "Redireccionando pago")
        put("default.operation.code.label", "C\u00f3digo operaci\u00f3n")
        put("page.timeout.try.again", "Se agot\u00f3 el tiempo para completar el pago. Int\u00e9ntalo nuevamente.")
    }
    // Constructed directly instead of through viewModel(), so setTranslator runs before the
    // component first collects uiState.
    val khenshinViewModel: KhenshinViewModel = KhenshinViewModel()
    khenshinViewModel.setTranslator(translatorMap)

    // The reason is set to FORM_TIMEOUT, the case this screen represents, though the component
    // itself reads only operationID.
    val operationFailure = OperationFailure()
    operationFailure.operationID = "qwerasdfzxcv"
    operationFailure.body = "Mercado Pago informa: " +
            "Por favor, para continuar con el proceso de pago tenés que activar " +
            "tu número telefónico o Google Authenticator para la verificación de 2 pasos dentro de " +
            "la App de Mercado Pago en Seguridad"
    operationFailure.title = "Failure"
    operationFailure.reason = FailureReasonType.FORM_TIMEOUT
    TimeoutMessageComponent(operationFailure, khenshinViewModel)
}
