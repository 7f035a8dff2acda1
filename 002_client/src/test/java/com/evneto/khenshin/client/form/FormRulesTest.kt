/*
 * Checks the field rules without any screen. validateTextField returns an empty string when a
 * value passes, and otherwise the message of the first failing rule. That message is filled from
 * the translator, or left as its key when the translator has none. FieldUtils covers the mandatory
 * check and ValidationUtils the RUT check digit.
 */
package com.evneto.khenshin.client.form

import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.client.ui.field.validateTextField
import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.client.util.ValidationUtils
import com.evneto.khenshin.protocol.FormItem
import org.junit.Assert.assertEquals
import org.junit.Test

class FormRulesTest {
    /**
     * Only the four limit messages get translations, so every other message is expected back as
     * its raw key under this prefix.
     */
    private val e = "form.validation.error.default."
    private val translator = KhenshinTranslator(
        mapOf(
            "${e}minLength.not.met" to "min {{min}}", "${e}maxLength.exceeded" to "max {{max}}",
            "${e}minValue.not.met" to "least {{min}}", "${e}maxValue.exceeded" to "most {{max}}",
        )
    )

    @Test
    fun textValidationGivesTheFirstFailingRuleWithInclusiveLimitsAndMandatoryChecksNeedACheck() {
        val text = FormItem().apply { minLength = 4.0; maxLength = 6.0; email = true; pattern = "^x.*" }
        val number = FormItem().apply { number = true; minValue = 10.0; maxValue = 20.0 }
        listOf(
            Triple("", text, "${e}empty"),
            Triple("abc", text, "min 4"),
            Triple("abcdefg", text, "max 6"),
            Triple("ab@c", text, "${e}email.invalid"), // the pattern fails too: email is checked first
            Triple("ab@c.cl", text, "max 6"),
            Triple("a@b.cl", text, "${e}pattern.invalid"),
            Triple("x@b.cl", text, ""),
            Triple("abcd", FormItem().apply { minLength = 4.0 }, ""),
            Triple("9", number, "least 10"),
            Triple("21", number, "most 20"),
            Triple("1a", number, "${e}number.invalid"),
            Triple("10", number, ""),
            Triple("20", number, ""),
        ).forEach { (value, item, message) -> assertEquals(value, message, validateTextField(value, item, translator)) }

        // A mandatory item fails only when unchecked; a non-mandatory one passes unchecked.
        val mandatory = FormItem().apply { this.mandatory = true }
        assertEquals("${e}required", FieldUtils.validateCheckAndMandatory(false, mandatory, translator))
        assertEquals("", FieldUtils.validateCheckAndMandatory(true, mandatory, translator))
        assertEquals("", FieldUtils.validateCheckAndMandatory(false, FormItem(), translator))
    }

    @Test
    fun rutCheckDigitIsModulo11WithKForTen() {
        // Worked: for 12345678 the digits from the right times 2,3,4,5,6,7,2,3 sum to 138, and 11
        // − 138 mod 11 = 5. For 10000013 the sum is 12, giving 11 − 1 = 10, written K in either
        // case.
        listOf("12.345.678-5", "123456785", "10.000.013-K", "10000013k", "1.234.567-4")
            .forEach { assertEquals(it, true, ValidationUtils.isValidRut(it)) }
        // "123.456-0" carries the modulo-11 digit (sum 77, remainder 0 gives 0) yet is rejected,
        // so a matching digit alone doesn't make a RUT valid.
        listOf("12.345.678-4", "12.345.678-K", "10.000.013-0", "", "K", "123.456-0", "1.234.567.890-1")
            .forEach { assertEquals(it, false, ValidationUtils.isValidRut(it)) }
    }
}
