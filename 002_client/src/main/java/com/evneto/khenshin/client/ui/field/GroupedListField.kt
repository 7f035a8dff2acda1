/*
 * Shows a tabbed, searchable list of grouped options, and turns a tap on one option into
 * validation, value reporting and submission. The composable splits the comma-separated tag order
 * into tab titles and keeps the chosen tab and the search text as remembered state. It narrows the
 * options to the current tab's tag, then to names matching the text through filterBankByText, and
 * draws one button per match. Each recomposition rebuilds the tab titles and both filtered lists
 * from formItem, so only the tab index, the search text and the last selection persist. A preview
 * builds a two-tab form item to show the layout.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import com.evneto.khenshin.client.ui.theme.LocalDimensions
import com.evneto.khenshin.protocol.FormItem
import com.evneto.khenshin.protocol.GroupedOption
import com.evneto.khenshin.protocol.GroupedOptions

/**
 * GroupedListFieldComposable
 * 
 *  Renders the grouped options as tabs with a search field; selecting an option
 *  validates it, reports its value and submits.
 *
 *  
 * @param formItem FormItem
 * @param validation (Boolean) -> Unit, a validation function to lock or unlock 
 *        the next button
 * @param getValue (String) -> Unit, a function to get the value of the selected option
 * @param submitFunction function called after an option is selected
 */
@Composable
fun GroupedListFieldComposable(
    formItem: FormItem,
    validation: (Boolean) -> Unit = {},
    getValue: (String) -> Unit = {},
    submitFunction: () -> Unit = {}
) {
    // Starts on the first tab; a tab click writes the new index, and the whole body recomposes
    // against that tab's tag.
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    var selectedOption by remember { mutableStateOf<GroupedOption?>(null) }
    // Titles keep the order of tagsOrder and are not trimmed. For example, "Personas,Empresa"
    // gives two tabs with index 0 as "Personas", and an empty string gives one tab with an empty
    // title.
    val tabs = formItem.groupedOptions.tagsOrder.split(",")
    val options: Array<GroupedOption> = formItem.groupedOptions.options
    // Tags are compared exactly and case-sensitively, so an option whose tag is not listed in
    // tagsOrder never appears on any tab.
    val currentList = options.filter { it.tag == tabs[selectedTabIndex] }
    // One search text serves all tabs, so switching tabs keeps what was typed and applies it to
    // the new tab's options.
    var textFieldValue by remember { mutableStateOf("") }
    val filteredList: List<GroupedOption> = filterBankByText(currentList, textFieldValue)

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // TabRow takes the same index to place its indicator, so the highlighted tab and the
        // listed options always agree.
        TabRow(selectedTabIndex = selectedTabIndex) {
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = index == selectedTabIndex,
                    onClick = { selectedTabIndex = index },
                    text = { Text(title) }
                )
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)

        ) {
            Column(
                modifier = Modifier
                    .padding(vertical = LocalDimensions.current.dpMedium),
                verticalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpMedium),
                horizontalAlignment = Alignment.Start
            ) {
                // Every keystroke is stored and triggers a recomposition, so the list refilters as
                // the user types. A null placeHolder shows an empty placeholder.
                OutlinedTextField(
                    value = textFieldValue,
                    onValueChange = { textFieldValue = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(LocalDimensions.current.dpExtraLarge),
                    placeholder = {
                        Text(text = formItem.placeHolder ?: "")
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.Search, contentDescription = null)
                    },
                    singleLine = true,
                    shape = MaterialTheme.shapes.small,
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(0.4f),
                        focusedBorderColor = MaterialTheme.colorScheme.outline.copy(0.4f)
                    )
                )

                // Draws one button per match, and no buttons when nothing matches. The click
                // handler calls validation(true), then getValue, then submitFunction, so the
                // caller has unlocked the next step and holds the value before submission runs.
                filteredList.forEach { option ->
                    OutlinedButton(
                        onClick = {
                            selectedOption = option
                            validation(true)
                            getValue(option.value)
                            submitFunction()
                },
                        modifier = Modifier.fillMaxWidth(),
                        shape = MaterialTheme.shapes.small,
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Coil loads the image asynchronously from whatever getImage returns,
                            // and the option name doubles as its accessibility description.
                            AsyncImage(
                                model = option.getImage(),
                                contentDescription = option.name,
                                modifier = Modifier
                                    .size(LocalDimensions.current.dpExtraLarge)
                                    .clip(shape = CircleShape)


                            )
                            Spacer(modifier = Modifier.width(LocalDimensions.current.dpExtraSmall))
                            Text(
                                text = option.name,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                    }
                }

            }
        }
    }
}



/**
 * Matching is case-insensitive. Any name that starts with the text also contains it, so the result
 * equals the contains test alone. For example, "ban" keeps both "Banco Uno" and "Mi Banco". Empty
 * text keeps every name, so a blank search field shows the whole tab.
 */
fun filterBankByText(currentList: List<GroupedOption>, textFieldValue: String) :List<GroupedOption> {
    return currentList
        .filter {
            it.name.startsWith(textFieldValue, ignoreCase = true) ||
                it.name.contains(textFieldValue, ignoreCase = true)
        }
}


/**
 * Uses one option per tag, so each tab shows a single button. The default no-op callbacks mean a
 * click only sets the remembered selection.
 */
@Preview(showBackground = true)
@Composable
fun GroupedListFieldComposablePreview() {
    val persona = GroupedOption().apply {
        setTag("Personas")
        setImage("https://cdn.example/logos/demo-110x25.svg")
        setName("Demo")
        setValue("1")
    }

    val empresa = GroupedOption().apply {
        setTag("Empresa")
        setImage("https://cdn.example/logos/wallet-200x75.png")
        setName("Mercado Pago")
        setValue("2")
    }

    val groupedOptions = GroupedOptions().apply {
        setOptions(arrayOf(persona, empresa))
        // These titles must match the options' tags exactly, character for character, for each
        // option to appear under its tab.
        setTagsOrder("Personas,Empresa")
    }


    val formItem = FormItem().apply {
        setID("Email")
        setLabel("Email")
        setPlaceHolder("Buscar banco o institución financiera")
        setGroupedOptions(groupedOptions)
    }
    GroupedListFieldComposable(formItem = formItem)
}
