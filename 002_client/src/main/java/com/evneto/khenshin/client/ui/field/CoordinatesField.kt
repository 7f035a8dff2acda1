/*
 * Renders a coordinate entry made of three side-by-side text boxes, each topped by a label taken
 * from the form item. Each box keeps its own text state, accepts at most two characters and, for
 * the first two boxes, moves focus onward once two are typed. Whenever any of the three values
 * changes, one effect reports validity to the caller, then the combined pipe-joined value, then
 * calls the submit callback.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.protocol.FormItem

/**
 * Field with 3 text fields for coordinates
 */
@Composable
fun CoordinatesFieldComposable(
    formItem: FormItem,
    validation: (isValid: Boolean) -> Unit = { _ -> },
    getValue: (value: String) -> Unit = { _ -> },
    submitFunction: () -> Unit = {}
) {

    // Each box's raw text lives in its own remembered state, starts empty and survives
    // recomposition; all three drive the effect below.
    var coord1 by remember { mutableStateOf("") }
    var coord2 by remember { mutableStateOf("") }
    var coord3 by remember { mutableStateOf("") }

    // Keyed on all three values, so the effect runs once after the first composition (with empty
    // strings) and again after every accepted edit to any box.
    LaunchedEffect(coord1, coord2, coord3) {
        // Each value is valid only when its length equals the length of the matching label, so
        // labels must be non-null and hold at least three entries. For example, with labels "A1",
        // "B1", "C1", the inputs "12", "34" and "5" give false, and changing "5" to "56" gives
        // true.
        val isValid = coord1.length == formItem.labels!![0].length &&
                coord2.length == formItem.labels!![1].length &&
                coord3.length == formItem.labels!![2].length
        validation(isValid)
        // The three parts are joined with "|", for example "12|34|56". Submit is called after
        // every change, including the first run with empty values.
        getValue("${coord1}|${coord2}|${coord3}")
        submitFunction()
    }

    // Used by the first two boxes to advance focus automatically.
    val focusManager = LocalFocusManager.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(LocalDimensions.current.dpExtraMedium),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            FieldLabel(formItem.labels!![0])

            val style = LocalTextStyle.current.copy(textAlign = TextAlign.Center)
            // Input longer than two characters is ignored, so the box keeps its previous text.
            // Reaching exactly two characters also moves focus to the next focusable element,
            // letting typing flow from the first box to the second to the third. Deleting
            // characters never moves focus.
            OutlinedTextField(
                value = coord1,
                onValueChange = {
                    if (it.length <= 2) {
                        coord1 = it
                    }
                    if (it.length == 2) {
                        focusManager.moveFocus(FocusDirection.Next)
                    }
                },
                modifier = Modifier
                    .widthIn(min = LocalDimensions.current.dpVeryLarge, max = LocalDimensions.current.dpMuchLarger)
                    .padding(end = LocalDimensions.current.dpExtraSmall)
                    .testTag("coord1"),
                textStyle = style,
                visualTransformation = FieldUtils.getVisualTransformation(formItem),
                keyboardOptions = FieldUtils.getKeyboardOptions(formItem, true),
                singleLine = true,
                shape = MaterialTheme.shapes.small
            )
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            FieldLabel(formItem.labels!![1])
            val style = LocalTextStyle.current.copy(textAlign = TextAlign.Center)
            // Same two-character cap and focus advance as the first box, but with horizontal
            // padding on both sides and different width bounds.
            OutlinedTextField(
                value = coord2,
                onValueChange = {
                    if (it.length <= 2) {
                        coord2 = it
                    }
                    if (it.length == 2) {
                        focusManager.moveFocus(FocusDirection.Next)
                    }
                },
                modifier = Modifier
                    .widthIn(min = LocalDimensions.current.dpModeratelyLarge, max = LocalDimensions.current.dpHuge)
                    .padding(horizontal = LocalDimensions.current.dpExtraSmall)
                    .testTag("coord2"),
                textStyle = style,
                visualTransformation = FieldUtils.getVisualTransformation(formItem),
                keyboardOptions = FieldUtils.getKeyboardOptions(formItem, true),
                singleLine = true,
                shape = MaterialTheme.shapes.small
            )
        }

        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            FieldLabel(formItem.labels!![2])
            val style = LocalTextStyle.current.copy(textAlign = TextAlign.Center)
            // Still capped at two characters, but this last box never moves focus and passes false
            // rather than true to the keyboard options helper.
            OutlinedTextField(
                value = coord3,
                onValueChange = {
                    if (it.length <= 2) {
                        coord3 = it
                    }
                },
                modifier = Modifier
                    .widthIn(min = LocalDimensions.current.dpModeratelyLarge, max = LocalDimensions.current.dpMuchLarger)
                    .padding(start = LocalDimensions.current.dpExtraSmall)
                    .testTag("coord3"),
                textStyle = style,
                visualTransformation = FieldUtils.getVisualTransformation(formItem),
                keyboardOptions = FieldUtils.getKeyboardOptions(formItem, false),
                singleLine = true,
                shape = MaterialTheme.shapes.small
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CoordinatesFieldComposablePreview() {
    // Three labels are supplied because the composable reads labels 0 to 2 with a non-null
    // assertion.
    val item = FormItem()
    item.labels = arrayOf("A1", "B1", "C1")
    CoordinatesFieldComposable(item, {}, {}, {})
}
