package com.evneto.khenshin.client.keyboard

/**
 * Lets input from outside a text field (the RUT keyboard, saved form values) change that field.
 * The field builds one from its own edit functions; KeyboardView calls appendText and
 * removeLastChar, and PreferencesManager calls setText.
 */
class FieldUpdater(
    onAppend: (String) -> Unit,
    onDelete: () -> Unit,
    onClear: () -> Unit,
    onSet: (String) -> Unit,
) {
    /** Adds the given text at the end of the field. */
    val appendText: ((String) -> Unit)? = onAppend

    /** Removes the last character of the field. */
    val removeLastChar: (() -> Unit)? = onDelete

    /** Empties the field. */
    val clearText: (() -> Unit)? = onClear

    /** Replaces the whole text of the field. */
    val setText: ((String) -> Unit)? = onSet
}
