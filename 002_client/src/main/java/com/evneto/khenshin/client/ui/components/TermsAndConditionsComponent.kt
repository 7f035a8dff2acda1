/*
 * Shows a translated sentence whose second part acts as a link, and opens a full-screen dialog for
 * the terms when that part is tapped. The translation is split on "||" into plain description text
 * and link text, and a string annotation marks the link range. The only state is the remembered
 * showDialog flag: a tap on the link sets it, and dismissing the dialog clears it. The dialog
 * hands the terms URL and the dismiss callback to FullScreenDialogContent.
 */
package com.evneto.khenshin.client.ui.components

import android.annotation.SuppressLint
import android.util.ArrayMap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun TermsAndConditionsComponent(termsURL: String, translator: KhenshinTranslator) {
    var showDialog by remember { mutableStateOf(false) }
    // Recomputed only when translator changes. For example, "Pay now ||terms" gives ("Pay now ",
    // "terms"). Text with no separator, or with more than one, gives two empty strings, so nothing
    // can be tapped.
    val (termsActionDescription, termsAction) = remember(translator) {
        val parts = translator.t("default.terms.continue.description").split("||")
        if (parts.size == 2) Pair(parts[0], parts[1]) else Pair("", "")
    }

    val annotatedString = buildAnnotatedString {
        // Plain description text
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onSurface)) {
            append(termsActionDescription)
        }
        // Link text, tagged so a click on it can be detected
        pushStringAnnotation(tag = "terms", annotation = "showTerms")
        // The secondary color sets the link apart from the onSurface description.
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.secondary)) {
            append(termsAction)
        }
        // Closes the annotation, so the "terms" tag covers only the termsAction characters.
        pop()
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = LocalDimensions.current.dpNone),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // onClick receives a character offset. The lookup at that offset finds the tag only inside
        // the link range, so taps on the description do nothing.
        ClickableText(
            text = annotatedString,
            modifier = Modifier
                .padding(LocalDimensions.current.dpMedium)
                .testTag("clickableText"),
            style = MaterialTheme.typography.bodySmall,
            onClick = { offset ->
                annotatedString.getStringAnnotations(tag = "terms", start = offset, end = offset)
                    .firstOrNull()?.let {
                        showDialog = true
                    }
            }
        )
    }

    // The dialog is part of the composition only while the flag is true.
    if (showDialog) {
        FullScreenDialog(termsURL, onDismissRequest = { showDialog = false }, translator)
    }
}

/**
 * Suppresses lint's JavaScript-enabled warning for this function and its content.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun FullScreenDialog(
    termsURL: String,
    onDismissRequest: () -> Unit,
    translator: KhenshinTranslator
) {
    // With usePlatformDefaultWidth false, the Surface can fill the screen. A back press or a tap
    // outside both call onDismissRequest.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
        ) {
            FullScreenDialogContent(termsURL, onDismissRequest)
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TermsAndConditionsComponentPreview() {
    // The sample text holds exactly one "||", so the preview shows both the description and the
    // link.
    val translations = ArrayMap<String, String>()
    val text = "Al continuar tu pago estás aceptando las ||condiciones de uso del servicio de ExamplePay"
    translations["default.terms.continue.description"] = text
    val translator = KhenshinTranslator(translations)
    MaterialTheme() {
        TermsAndConditionsComponent(
            "https://payments.example/payment/payerTermsOfUse?custom=nb3njjq6kxyz&onlyContent=true&page=true",
            translator
        )
    }
}
