/*
 * Constant Spanish error texts for required-field, email and RUT validation checks.
 */
package com.evneto.khenshin.client.util

object AppStrings {
    const val FIELD_REQUIRED = "Campo obligatorio"
    const val INVALID_EMAIL = "La dirección de correo electrónico no es válida."
    const val INVALID_RUT = "Ingresa un RUT válido"
}
