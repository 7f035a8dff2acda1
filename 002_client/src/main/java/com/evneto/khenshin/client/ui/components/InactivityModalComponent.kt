/*
 * Shows a warning dialog near the end of an inactivity countdown measured in seconds. A
 * LaunchedEffect keyed on the countdown ticks it down once per second. Each write restarts the
 * effect, which opens the dialog once the count falls to a quarter of the timeout and closes it at
 * zero. The dialog's texts come from the view model's translator, and its button resets the
 * countdown to the full timeout. A preview supplies a small translator and a four-second timeout.
 */
package com.evneto.khenshin.client.ui.components

import android.annotation.SuppressLint
import android.util.ArrayMap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.SvgAsyncImage
import com.evneto.khenshin.client.util.formatSecondsToMinutes
import kotlinx.coroutines.delay

@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun InactivityModal(timeout: Long, khenshinViewModel: KhenshinViewModel = viewModel()) {
    // Whether the dialog shows; written by the effect, the dismiss handler and the confirm button.
    var open by remember { mutableStateOf(false) }
    // Seconds remaining; starts at timeout and is the key of the effect below.
    var countdown by remember { mutableStateOf(timeout) }
    // Because countdown is the key, every write to it cancels this effect and launches a new one
    // with inactiveTime back at 0, so with a large timeout each run ticks only once. Example:
    // timeout 300 ticks 300, 299, and so on, and opens the dialog at 75 (300 / 4, integer
    // division), 225 seconds in.
    LaunchedEffect(key1 = countdown, block = {
        if (countdown <= timeout / 4 && !open) {
            // Checked only when the effect starts, that is, after each countdown change; !open
            // avoids writing the same state again.
            open = true
        }
        val interval = 1000L
        val maxInactive = timeout * interval / 4
        var inactiveTime = 0L
        // Ticks once per second; once a quarter of the timeout has elapsed the countdown
        // is set to its warning value (at least one second), but always below its current value.
        while ((inactiveTime < maxInactive) && (countdown > 0L)) {
            delay(interval)
            inactiveTime += interval
            if(inactiveTime >= maxInactive) {
                // This branch is reached only when one second already covers maxInactive, which
                // means timeout is at most 4. The new value is always lower, so it restarts the
                // effect and the countdown still reaches zero.
                countdown = (timeout / 4).coerceAtLeast(1L).coerceAtMost(countdown - 1L)
            } else {
                // Normal path: one second less, which restarts the effect.
                countdown -= 1L
            }
        }
        if (countdown <= 0L) {
            // Reached when a run starts with countdown at 0, so the dialog closes when time runs
            // out; the countdown then stays at zero until the button resets it.
            open = false
        }
    })
    if (open) {
        // Dismissing only closes the dialog and leaves the countdown running, while the confirm
        // button also restores countdown to timeout, which restarts the effect from the full
        // value.
        AlertDialog(
            onDismissRequest = { open = !open },
            confirmButton = {
                TextButton(onClick = {
                    open = false
                    countdown = timeout
                }) {
                    // Text is looked up through the view model's current uiState value, read
                    // directly during composition.
                    Text(text = khenshinViewModel.uiState.value.translator.t("page.are.you.there.continue.button"))
                }
            },
            icon = {},
            title = {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text(
                        text = khenshinViewModel.uiState.value.translator.t("page.are.you.there.title"),
                        textAlign = TextAlign.Center
                    )
                }
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The two messages are joined by a space and a line break into one centered
                    // text.
                    Text(
                        text = (khenshinViewModel.uiState.value.translator.t("page.are.you.there.continue.operation") +
                                " \n" + khenshinViewModel.uiState.value.translator.t("page.are.you.there.session.about.to.end")),
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(LocalDimensions.current.dpExtraMedium))
                    SvgAsyncImage("https://static.example/img/ufo.svg")
                    // Remaining time, drawn again on each tick as countdown changes.
                    Text(
                        text = formatSecondsToMinutes(countdown),
                        modifier = Modifier.padding(top = LocalDimensions.current.dpExtraSmall),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun InactivityModalComponentPreview() {
    // These keys match the four that InactivityModal looks up.
    val translator = ArrayMap<String, String>()
    translator["page.are.you.there.title"] = "¿Sigues ahí?"
    translator["page.are.you.there.continue.operation"] = "Continua con tu pago, "
    translator["page.are.you.there.session.about.to.end"] = "¡La sesión está a punto de cerrarse!"
    translator["page.are.you.there.continue.button"] = "Continuar pago"
    // Built directly instead of through viewModel(), so the preview owns this instance and its
    // translator.
    val khenshinViewModel = KhenshinViewModel()
    khenshinViewModel.setTranslator(translator)
    // With timeout 4, maxInactive is 1000 ms. After one second countdown becomes 1, which opens
    // the dialog, and one second later 0, which closes it.
    InactivityModal(4, khenshinViewModel)
}
