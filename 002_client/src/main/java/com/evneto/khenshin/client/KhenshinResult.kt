/*
 * Carries an operation's outcome: ids, exit texts and URLs, result, events and an optional failure
 * reason, which can be read as text or as JSON.
 */
package com.evneto.khenshin.client

import com.google.gson.Gson
import java.io.Serializable

class KhenshinResult(
    val operationId: String = "",
    val exitTitle: String = "",
    val exitMessage: String = "",
    val exitUrl: String? = null,
    val continueUrl: String? = null,
    val result: String = "",
    val events: Array<KhenshinEvent> = emptyArray(),
    val failureReason: String? = null,
) : Serializable {

    /**
     * contentToString prints the event elements, whereas a plain %s on an array prints only its
     * type and hash.
     */
    override fun toString(): String {
        return String.format(
            "{operationId: %s, result: %s, failureReason: %s, " +
                "exitTitle: %s, exitMessage: %s, exitUrl: %s, continueUrl: %s, events: %s}",
            operationId,
            result,
            failureReason,
            exitTitle,
            exitMessage,
            exitUrl,
            continueUrl,
            events.contentToString(),
        )
    }

    /**
     * Gson with default settings leaves null fields such as exitUrl out of the JSON.
     */
    fun asJson(): String {
        return Gson().toJson(this)
    }
}
