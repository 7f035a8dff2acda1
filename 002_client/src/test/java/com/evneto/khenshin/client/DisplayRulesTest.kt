/*
 * Plain unit tests of two display rules, formatOperationId and shouldShowHeader, with no activity
 * launched.
 */
package com.evneto.khenshin.client

import com.evneto.khenshin.client.util.formatOperationId
import com.evneto.khenshin.protocol.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DisplayRulesTest {
    @Test
    fun operationIdsOfTwelveCharactersAreGroupedOthersShownAsTheyAreAndNoneAsADash() {
        // Traced cases: null and a blank string give "-", the 12-character id splits into groups
        // of four as ABCD-EF12-3456, and a 13-character id comes back unchanged.
        assertEquals(
            listOf("-", "-", "ABCD-EF12-3456", "ABCDEF1234567"),
            listOf(null, " ", "ABCDEF123456", "ABCDEF1234567").map(::formatOperationId)
        )
    }

    @Test
    fun theHeaderIsHiddenOnlyOnTheFourOutcomeScreens() {
        assertEquals(
            setOf(MessageType.OPERATION_SUCCESS, MessageType.OPERATION_FAILURE, MessageType.OPERATION_WARNING, MessageType.OPERATION_MUST_CONTINUE),
            MessageType.values().filterNot { shouldShowHeader(it.name) }.toSet()
        )
        assertTrue(shouldShowHeader(""))
    }
}
