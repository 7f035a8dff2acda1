/*
 * Checks form input: email and number formats by regular expression, RUT values by a computed
 * check character, and length or value bounds.
 */
package com.evneto.khenshin.client.util

import java.util.regex.Pattern
import kotlin.text.Regex

/**
 * Optional minus, digits, then optionally a dot and any digits, so "12." passes while ".5" and
 * "1e3" fail.
 */
private const val REGEX_DECIMAL_NUMBER = "^-?\\d+(\\.\\d*)?$"
private const val REGEX_NUMBER = "^-?\\d+$"

object ValidationUtils {

    fun isValidEmail(email: String): Boolean {
        val emailRegex = Pattern.compile(
            "^(?!(^[.-].*|[^@]*[.-]@|.*\\.{2,}.*)|^.{254}.)([a-zA-Z0-9!#$%&'*+\\/" +
                    "=?^_`{|}~.-]+@)(?!-.*|.*-\\.)([a-zA-Z0-9-]{1,63}\\.)+[a-zA-Z]{2,15}$",
            Pattern.CASE_INSENSITIVE
        )
        val matcher = emailRegex.matcher(email)
        // find on a pattern anchored with ^ and $ succeeds only when the whole string matches.
        return matcher.find()
    }

    fun isValidRut(rut: String): Boolean {
        return if (rut.isEmpty()) {
            false
        } else {
            // Lowercasing lets an uppercase K match the "k" that getVerificationDigit returns.
            val dv = rut.last().toString().lowercase()
            val rutClean = rut.dropLast(1)
            val rutFiltered = rutClean.filter { it.isDigit() }
            // If no digits come before the check character, this is null and the RUT fails.
            val rutInt = rutFiltered.toIntOrNull()
            if (rutInt != null) {
                val expectedDv = getVerificationDigit(rutInt)
                // For example, "12.345.678-5" keeps "12345678", which has 8 digits and computes to
                // "5", so it passes.
                rutFiltered.length in 7..9 && expectedDv == dv
            } else {
                false
            }
        }
    }

    // Función para validar la longitud mínima de un String
    fun validMinLength(value: String, minLength: Double?): Boolean {
        // A bound of null or 0.0 turns the check off, and the three functions below follow the
        // same rule.
        return minLength == null || minLength == 0.0 || value.length >= minLength
    }

    // Función para validar la longitud máxima de un String
    fun validMaxLength(value: String, maxLength: Double?): Boolean {
        return maxLength == null || maxLength == 0.0 || value.length <= maxLength
    }

    // Función para validar el valor mínimo de un número
    fun validMinValue(number: Double, minValue: Double?): Boolean {
        return minValue == null || minValue == 0.0 || number >= minValue
    }

    // Función para validar el valor máximo de un número
    fun validMaxValue(number: Double, maxValue: Double?): Boolean {
        return maxValue == null || maxValue == 0.0 || number <= maxValue
    }

    private fun getVerificationDigit(rut: Int): String {
        var position = 0
        var remainder = 1
        var newRut = rut
        while (newRut != 0) {
            // Digits are read from the right with weights 9, 8, 7, 6, 5, 4 repeating, keeping a
            // running remainder mod 11.
            remainder = (remainder + newRut % 10 * (9 - position++ % 6)) % 11
            newRut /= 10
        }
        // A final remainder r gives digit r-1, and 0 gives "k". For 12345678 it ends at 6, giving
        // "5".
        return if (remainder != 0) {
            (remainder - 1).toString()
        } else {
            "k"
        }
    }

    fun isValidNumber(string: String, decimals: Boolean): Boolean {
        val regexNumber: Regex = if(decimals) {
            Regex(REGEX_DECIMAL_NUMBER)
        } else {
            Regex(REGEX_NUMBER)
        }

        return regexNumber.matches(string)
    }
}
