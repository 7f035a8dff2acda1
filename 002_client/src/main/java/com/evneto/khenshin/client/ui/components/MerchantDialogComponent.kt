/*
 * Shows a modal dialog of payment details: recipient, subject, an optional description and the
 * amount, each value under a label fetched from the translator by key, plus one close button. The
 * caller owns visibility, since dismissing the dialog and tapping close both only invoke the same
 * callback. A preview builds a small dictionary-backed translator and sample values to render the
 * dialog.
 */
package com.evneto.khenshin.client.ui.components

import android.util.ArrayMap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.client.ui.theme.LocalDimensions

/**
 * All values are shown exactly as passed, so the amount must already be formatted. The caller must
 * hide the dialog inside onDismissRequest, or it stays on screen.
 */
@Composable
fun MerchantDialogComponent(
    onDismissRequest: () -> Unit,
    translator: KhenshinTranslator,
    merchant: String,
    subject: String,
    description: String,
    amount: String
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = {
            Text(
                text = translator.t("modal.merchant.info.title")
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    translator.t("modal.merchant.info.destinatary.label"),
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    merchant
                )
                // Each label after the first gets dpMedium top padding to separate the field
                // groups; the recipient label sits directly under the title without it.
                Text(
                    translator.t("modal.merchant.info.subject.label"),
                    modifier = Modifier.padding(top = LocalDimensions.current.dpMedium),
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    subject
                )

                // A blank description, whether empty or whitespace only, skips both its label and
                // value, so no empty heading appears.
                if (!description.isBlank()) {
                    Text(
                        translator.t("modal.merchant.info.description.label"),
                        modifier = Modifier.padding(top = LocalDimensions.current.dpMedium),
                        style = MaterialTheme.typography.bodyLarge
                    )

                    Text(
                        description
                    )
                }
                Text(
                    translator.t("modal.merchant.info.amount.label"),
                    modifier = Modifier.padding(top = LocalDimensions.current.dpMedium),
                    style = MaterialTheme.typography.bodyLarge
                )

                // Vertical dpVerySmall padding keeps the amount, the last line, from touching the
                // button row.
                Text(
                    amount,
                    modifier = Modifier.padding(vertical = LocalDimensions.current.dpVerySmall)
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = onDismissRequest
            ) {
                Text(translator.t("modal.merchant.info.close.button"))
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun MerchantDialogComponentPreview() {
    // The dictionary holds the six keys the dialog looks up.
    val dict = ArrayMap<String, String>().apply {
        put("modal.merchant.info.title", "Detalle del pago")
        put("modal.merchant.info.destinatary.label", "Destinatario")
        put("modal.merchant.info.subject.label", "Asunto")
        put("modal.merchant.info.description.label", "Descripción")
        put("modal.merchant.info.amount.label", "Monto a pagar")
        put("modal.merchant.info.close.button", "Cerrar")
    }
    val translator = KhenshinTranslator(dict)
    // A non-blank description is passed so the optional block shows in the preview.
    MerchantDialogComponent(
        onDismissRequest = {},
        translator = translator,
        merchant = "Comercio",
        subject = "Cobro",
        description = "Es un cobro de ejemplo",
        amount = "$ 2.000"
    )
}
