/*
 * Renders one image-challenge form item: a remembered bitmap decoded from the item's image string,
 * the answer text field, an optional hint and an error line. The answer lives in local remembered
 * state. Every edit updates it, marks the field touched, and pushes validity and the raw text out
 * through isValid and returnValue. The view model's uiState is read only for its translator, which
 * supplies the empty-answer error text.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.client.util.FieldUtils.Companion.toBitmap
import com.evneto.khenshin.protocol.FormItem

/**
 * An image challenge (for example a captcha): the item's Base64 image above a text field for the
 * answer. The answer is returned on every change and is valid when it is not blank.
 */
@Composable
fun ImageChallengeFieldComposable(
    formItem: FormItem,
    hasNextField: Boolean,
    isValid: (Boolean) -> Unit = {},
    returnValue: (String) -> Unit = {},
    khenshinViewModel: KhenshinViewModel = viewModel()
) {
    val uiState by khenshinViewModel.uiState.collectAsState()
    var answer by remember { mutableStateOf("") }
    // The error only shows once the user has typed, so an untouched field is not marked.
    var touched by remember { mutableStateOf(false) }
    val image: String? = formItem.image
    // Decoded only when the image string changes, not on every keystroke. A null image gives a
    // null bitmap, and then no Image is drawn.
    val bitmap = remember(image) { image?.toBitmap() }

    // Runs on every recomposition, so the form hears false before any typing. returnValue is not
    // called here, so no value is reported until the first edit.
    isValid(answer.isNotBlank())

    Column(
        verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraSmall),
        horizontalAlignment = Alignment.Start
    ) {
        if (!formItem.label.isNullOrBlank()) {
            FieldLabel(formItem.label!!)
        }
        bitmap?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = formItem.label ?: "challenge",
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = LocalDimensions.current.dpExtraSmall)
                    .testTag("challengeImage")
            )
        }
        // Whitespace counts as blank: typing two spaces marks the field invalid and shows the
        // error, yet returnValue still receives the spaces.
        OutlinedTextField(
            value = answer,
            onValueChange = {
                answer = it
                touched = true
                isValid(answer.isNotBlank())
                returnValue(answer)
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("challengeAnswer"),
            keyboardOptions = FieldUtils.getKeyboardOptions(formItem, hasNextField),
            singleLine = true,
            placeholder = { Text(formItem.placeHolder ?: "") },
            shape = MaterialTheme.shapes.small,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f),
                unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
            ),
        )
        // The hint and the error are both pushed to the end edge of the column.
        if (!formItem.hint.isNullOrBlank()) {
            FieldLabel(
                formItem.hint!!,
                modifier = Modifier.align(Alignment.End)
            )
        }
        // Example: typing "a" and then deleting it leaves touched true and the answer empty, so
        // the translated error appears, while a fresh field stays unmarked.
        if (touched && answer.isBlank()) {
            ErrorLabel(
                uiState.translator.t("form.validation.error.default.empty"),
                modifier = Modifier.align(Alignment.End)
            )
        }
    }
}
