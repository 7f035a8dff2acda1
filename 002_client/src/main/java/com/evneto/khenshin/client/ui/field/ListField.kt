/*
 * Renders a form item's options as a vertical stack of full-width outlined buttons, one per
 * option, where a single tap both selects and submits. ListFieldComposable keeps the chosen option
 * in remembered local state, which only controls the button tint. The caller learns the choice
 * through the validation, getValue and submitFunction callbacks, called in that order. An option
 * with a non-empty data table shows that table under its bold name. A preview builds three sample
 * options, two with tables, to show both layouts.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.protocol.DataTable
import com.evneto.khenshin.protocol.DataTableCell
import com.evneto.khenshin.protocol.DataTableRow
import com.evneto.khenshin.protocol.FormItem
import com.evneto.khenshin.protocol.ListOption

@Composable
fun ListFieldComposable(
    formItem: FormItem,
    validation: (Boolean) -> Unit = {},
    getValue: (String) -> Unit = {},
    submitFunction: () -> Unit = {}
){

    val options = formItem.options
    // Starts as null, so no button is tinted until the first tap. It survives recomposition via
    // remember but is not saved across configuration changes.
    var selectedOption by remember { mutableStateOf<ListOption?>(null) }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {

        // The options array must be non-null, because the !! throws otherwise. An empty array
        // renders an empty column.
        for (option in options!!) {
            val shape = MaterialTheme.shapes.small
            // Options are compared by value, not by identity. In the preview the first two options
            // both carry value 123123123, so tapping either one tints both.
            val buttonColors = if (selectedOption?.value == option.value) {
                ButtonDefaults.filledTonalButtonColors()
            } else {
                ButtonDefaults.outlinedButtonColors()
            }

            // Order inside onClick: tint the button, report the field as valid, hand over the
            // option's value, then submit. Because of this order, submitFunction runs after the
            // value has already been delivered. The value must be non-null, since the !! throws on
            // null.
            OutlinedButton(
                onClick = {
                    selectedOption = option
                    validation(true)
                    getValue(option.value!!)
                    submitFunction()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = LocalDimensions.current.dpExtraSmall)
                    .defaultMinSize(minHeight = LocalDimensions.current.dpExtraLarge),
                shape = shape,
                colors = buttonColors
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = LocalDimensions.current.dpExtraSmall)
                ) {

                        Row() {
                            Text(
                                text = option.name!!,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                            )
                        }

                    // The safe-call chain skips the table when dataTable is null, rows is null or
                    // rows is empty, leaving only the name.
                    if (option.dataTable?.rows?.isNotEmpty() == true) {
                        Row() {
                            DataTableComposable(option.dataTable)
                        }
                    }


                }
            }
        }


    }
}

@Preview(showBackground = true)
@Composable
fun ListFieldComposablePreview() {
    // Includes an option without a table, an option with one row and an option with two rows, so
    // each branch at the table check is drawn.
    var optionsArray = arrayOf<ListOption?>(
        ListOption().apply{
            name = "Cuenta corriente  N 123123123"
            value = "123123123"
        },
        ListOption().apply{
            name = "Cuenta corriente  N 123123123"
            value = "123123123"
            dataTable = DataTable().apply{
                rows = arrayOf<DataTableRow?>(
                    DataTableRow().apply{
                        cells = arrayOf<DataTableCell?>(
                            DataTableCell().apply {
                                text = "Disponible"
                            },
                            DataTableCell().apply {
                                text = "$ 5.000.000"
                            },
                        )

                    }
                )
            }
        },
        ListOption().apply{
            name = "Cuenta vista  N 1111111111"
            value = "1111111111"
            dataTable = DataTable().apply{
                rows = arrayOf<DataTableRow?>(
                    DataTableRow().apply{
                        cells = arrayOf<DataTableCell?>(
                            DataTableCell().apply {
                                text = "Disponible"
                            },
                            DataTableCell().apply {
                                text = "$ 12.321"
                            },
                        )

                    },
                    DataTableRow().apply{
                        cells = arrayOf<DataTableCell?>(
                            DataTableCell().apply {
                                text = "Tipo cuenta"
                            },
                            DataTableCell().apply {
                                text = "Vista"
                            },
                        )

                    }
                )
            }
        }
    )

    // Only id, label and options are set, because ListFieldComposable reads nothing else from the
    // form item.
    val listFieldTest = FormItem().apply {
        id = "account"
        label = "account"
        options = optionsArray
    }
    // No-op callbacks, so in the preview a tap changes only the highlight.
    ListFieldComposable(
        formItem = listFieldTest,
        validation = {},
        getValue = {},
        submitFunction = {}
    )
}
