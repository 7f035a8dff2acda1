/*
 * Renders a full-screen confirmation for a completed operation: a check icon, the operation's
 * title and body, a translated label above the formatted operation ID, and a single action button.
 * The composable reads the view model's UI state only to reach its translator for the two fixed
 * labels. It passes the same view model instance to ReturnToAppAction to build the button's click
 * handler, so state reads and the click go through one object. The preview at the end fills a
 * sample OperationSuccess and hands in a directly constructed view model.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalCustomColorsPalette
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.formatOperationId
import com.evneto.khenshin.protocol.OperationSuccess

/**
 * The default viewModel() resolves the instance from the nearest ViewModelStoreOwner, so a caller
 * outside such a scope, like the preview below, must pass one explicitly.
 */
@Composable
fun SuccessMessageComponent(
    operationSuccess: OperationSuccess,
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    // collectAsState subscribes to uiState and recomposes this screen on every emission, so the
    // translated texts follow any change of translator.
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(LocalDimensions.current.dpExtraMedium),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "Success",
                modifier = Modifier.size(LocalDimensions.current.dpExtraLarge),
                tint = LocalCustomColorsPalette.current.success
            )

            Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))

            // A null title or body becomes an empty string, so the Text is still placed instead of
            // being skipped.
            Text(
                text = operationSuccess.title ?: "",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground
            )

            Spacer(modifier = Modifier.height(LocalDimensions.current.dpExtraSmall))

            Text(
                text = operationSuccess.body ?: "",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))

            // The label comes from the translator by key, while the value shown under it comes
            // from the operation itself.
            Text(
                text = khenshinUiState.translator.t("default.operation.code.label"),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onBackground
            )

            Spacer(modifier = Modifier.height(LocalDimensions.current.dpExtraSmall))

            // Background is applied before padding, so the translucent rounded shape spans the
            // padded area around the ID rather than only the glyphs.
            Text(
                text = formatOperationId(operationSuccess.operationID),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier
                    .background(Color.LightGray.copy(alpha = 0.3f), MaterialTheme.shapes.small)
                    .padding(
                        horizontal = LocalDimensions.current.dpExtraMedium,
                        vertical = LocalDimensions.current.dpExtraSmall
                    )
            )

            Spacer(modifier = Modifier.height(LocalDimensions.current.dpVeryLarge))

            // The success palette colours replace the default button colours so the button matches
            // the icon's tint.
            val buttonColors = ButtonDefaults.buttonColors(
                containerColor = LocalCustomColorsPalette.current.success,
                contentColor = LocalCustomColorsPalette.current.onSuccess
            )
            // The button is always enabled, and the click handler is built from this same view
            // model on each recomposition.
            MainButton(
                text = khenshinUiState.translator.t("default.end.and.go.back"),
                enabled = true,
                colors = buttonColors,
                onClick = ReturnToAppAction(khenshinViewModel)
            )
        }
    }
}

/**
 * The preview supplies KhenshinViewModel() directly because viewModel() needs an owner the preview
 * environment may not provide.
 */
@Preview(showBackground = true)
@Composable
fun SuccessMessageComponentPreview() {
    // Fields are set through apply on a default-constructed OperationSuccess, which relies on its
    // properties being mutable.
    SuccessMessageComponent(OperationSuccess().apply {
        operationID = "qwerasdfzxcv"
        title = "Pago exitoso"
        body = "Te enviaremos el comprobante"
    }, KhenshinViewModel())
}
