/*
 * Shows a screen telling the user that their bank can only be paid by a regular transfer, and then
 * sends them to the manual transfer page. The composable reads the translator from the view
 * model's UI state, and every visible string comes from a translation key. A 25-second countdown
 * ends by calling openManualUrl on the same view model, and a button can call that method sooner.
 * The preview at the end fills in a sample failure and a new view model.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.protocol.FailureReasonType
import com.evneto.khenshin.protocol.OperationFailure

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

@Composable
fun RedirectToManualComponent(operationFailure: OperationFailure, khenshinViewModel: KhenshinViewModel = viewModel()) {
    // collectAsState recomposes this function whenever uiState emits a new value, so the
    // translator and every text built from it follow the latest state.
    val khenshinUiState by khenshinViewModel.uiState.collectAsState()

    val translator = khenshinUiState.translator

    // Builds the text for the boxed note: the first key's text in bold, a plain space, then the
    // second key's text unstyled.
    val message = buildAnnotatedString {
        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
            append(translator.t("default.user.regular.transfer"))
        }
        append(" ")
        append(translator.t("page.redirectManual.other.bank"))
    }
    val totalSeconds = 25
    // remember keeps the count across recompositions so it is not reset to 25. Because it is
    // observable state, each decrement recomposes the screen and refreshes redirectText.
    var remainingSeconds by remember { mutableIntStateOf(totalSeconds) }

    // Counts down once per second, then opens the manual transfer URL
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it starts once when the screen enters composition and
        // recompositions do not restart it. If the screen leaves composition first, the coroutine
        // is cancelled and this path never calls openManualUrl. Starting from 25, the loop runs 25
        // times, so the redirect comes about 25 seconds after the screen first appears.
        while (remainingSeconds > 0) {
            delay(1.seconds)
            remainingSeconds--
        }
        khenshinViewModel.openManualUrl()
    }
    // Puts the current count in place of the "{{time}}" placeholder in the translated text. For
    // example, after 10 ticks the text shows 15.
    val redirectText = translator.t("default.redirect.n.seconds").replace("{{time}}", remainingSeconds.toString())

    Column(
        verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall),
        modifier = Modifier
            .fillMaxSize()
            .padding(LocalDimensions.current.dpExtraMedium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = translator.t("page.redirectManual.redirecting"),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = translator.t("page.redirectManual.only.regular"),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))
        // A full-width panel with a hairline border and the tertiary container background, holding
        // the bold-and-plain message built above.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(Dp.Hairline, MaterialTheme.colorScheme.onTertiaryContainer, MaterialTheme.shapes.small)
                .background(MaterialTheme.colorScheme.tertiaryContainer, MaterialTheme.shapes.small)
                .padding(LocalDimensions.current.dpExtraMedium),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = message,
                color = MaterialTheme.colorScheme.onTertiaryContainer,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Send,
            contentDescription = "Error icon",
            modifier = Modifier.size(LocalDimensions.current.dpModeratelyLarge),
            tint = MaterialTheme.colorScheme.onSurface
        )
        Text(
            text = redirectText,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(modifier = Modifier.height(LocalDimensions.current.dpModeratelyLarge))

        // The button uses the tertiary palette so it matches the panel above instead of the
        // default primary colours.
        val continueButtonColors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.tertiary,
            contentColor = MaterialTheme.colorScheme.onTertiary,
        )
        // Lets the user open the manual transfer without waiting. The countdown keeps running, but
        // the page is opened only once.
        MainButton(
            text = translator.t("default.user.regular.transfer"),
            true,
            colors = continueButtonColors,
            { khenshinViewModel.openManualUrl() }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun RedirectToManualComponentPreview() {
    // Sample failure data for the preview only, with the reason set to a bank without an
    // automaton.
    val operationFailure = OperationFailure().apply {
        operationID = "qwerasdfzxcv"
        body = ""
        title = "Failure"
        reason = FailureReasonType.BANK_WITHOUT_AUTOMATON
    }
    // Passes a newly built view model directly instead of relying on the default viewModel()
    // lookup.
    RedirectToManualComponent(operationFailure, KhenshinViewModel())
}
