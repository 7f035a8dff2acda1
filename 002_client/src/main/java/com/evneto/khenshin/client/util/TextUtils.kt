/*
 * Formats operation IDs for display, and trims nullable strings, with null becoming an empty
 * string.
 */
package com.evneto.khenshin.client.util

fun formatOperationId(operationId: String?): String {
    return if (operationId.isNullOrBlank()) {
        "-"
    } else if(operationId.length != 12) {
        operationId
    } else {
        // Only exactly 12 characters get grouped, for example "123456789012" becomes
        // "1234-5678-9012".
        "${operationId.substring(0, 4)}-${operationId.substring(4, 8)}-${operationId.substring(8, 12)}"
    }
}

fun cleanString(value: String?): String {
    return if(value != null) {
        value.trim()
    } else {
        ""
    }
}
