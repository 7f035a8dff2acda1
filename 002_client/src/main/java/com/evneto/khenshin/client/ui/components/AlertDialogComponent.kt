package com.evneto.khenshin.client.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag

/**
 * Confirmation dialog with an icon, a title, an optional text (an empty text is not drawn) and
 * two text buttons. Dismissing, by the dismiss button or outside the dialog, calls
 * onDismissRequest; the confirm button calls onConfirmation.
 */
@Composable
fun AlertDialogComponent(
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit,
    dialogTitle: String,
    dialogText: String,
    icon: ImageVector,
    dismissText: String,
    confirmText: String,
) {
    AlertDialog(
        icon = {
            Icon(icon, contentDescription = "icon")
        },
        title = {
            Text(text = dialogTitle)
        },
        text = if (dialogText.isNotEmpty()) {
            { Text(text = dialogText) }
        } else {
            null
        },
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = onConfirmation,
                modifier = Modifier.testTag("alertDialogConfirm")
            ) {
                Text(confirmText)
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismissRequest,
                modifier = Modifier.testTag("alertDialogDismiss")
            ) {
                Text(dismissText)
            }
        }
    )
}
