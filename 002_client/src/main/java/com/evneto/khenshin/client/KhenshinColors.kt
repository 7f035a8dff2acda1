/*
 * Holds an optional set of colour strings, six for a light theme and six for a dark theme, as an
 * immutable serializable value. The constructor is private, so callers fill a nested Builder
 * through chained setters or named constructor arguments and then call build. Build copies the
 * builder's current values into a new object, and any field never set stays null.
 */
package com.evneto.khenshin.client

import java.io.Serializable

/**
 * Every property is read-only and nullable; Serializable lets an instance be written out with Java
 * serialization.
 */
class KhenshinColors private constructor(
    val lightBackground: String?,
    val lightOnBackground: String?,
    val lightPrimary: String?,
    val lightOnPrimary: String?,
    val lightTopBarContainer: String?,
    val lightOnTopBarContainer: String?,
    val darkBackground: String?,
    val darkOnBackground: String?,
    val darkPrimary: String?,
    val darkOnPrimary: String?,
    val darkTopBarContainer: String?,
    val darkOnTopBarContainer: String?
) : Serializable {
    /**
     * Each setter returns this same builder through apply, so calls chain:
     * Builder().lightPrimary(a).build() gives lightPrimary a and eleven nulls.
     */
    data class Builder(
        var lightBackground: String? = null,
        var lightOnBackground: String? = null,
        var lightPrimary: String? = null,
        var lightOnPrimary: String? = null,
        var lightTopBarContainer: String? = null,
        var lightOnTopBarContainer: String? = null,
        var darkBackground: String? = null,
        var darkOnBackground: String? = null,
        var darkPrimary: String? = null,
        var darkOnPrimary: String? = null,
        var darkTopBarContainer: String? = null,
        var darkOnTopBarContainer: String? = null
    ) {
        /**
         * Setters accept only non-null strings, so a field can be cleared back to null only by
         * assigning its var directly.
         */
        fun lightBackground(lightBackground: String) = apply { this.lightBackground = lightBackground }
        fun lightOnBackground(lightOnBackground: String) = apply { this.lightOnBackground = lightOnBackground }
        fun lightPrimary(lightPrimary: String) = apply { this.lightPrimary = lightPrimary }
        fun lightOnPrimary(lightOnPrimary: String) = apply { this.lightOnPrimary = lightOnPrimary }
        fun lightTopBarContainer(lightTopBarContainer: String) = apply { this.lightTopBarContainer = lightTopBarContainer }
        fun lightOnTopBarContainer(lightOnTopBarContainer: String) = apply { this.lightOnTopBarContainer = lightOnTopBarContainer }
        fun darkBackground(darkBackground: String) = apply { this.darkBackground = darkBackground }
        fun darkOnBackground(darkOnBackground: String) = apply { this.darkOnBackground = darkOnBackground }
        fun darkPrimary(darkPrimary: String) = apply { this.darkPrimary = darkPrimary }
        fun darkOnPrimary(darkOnPrimary: String) = apply { this.darkOnPrimary = darkOnPrimary }
        fun darkTopBarContainer(darkTopBarContainer: String) = apply { this.darkTopBarContainer = darkTopBarContainer }
        fun darkOnTopBarContainer(darkOnTopBarContainer: String) = apply { this.darkOnTopBarContainer = darkOnTopBarContainer }

        /**
         * Arguments are passed by position and all share type String?, so a swapped pair would
         * still compile; keep this order matching the constructor.
         */
        fun build() = KhenshinColors(
            lightBackground,
            lightOnBackground,
            lightPrimary,
            lightOnPrimary,
            lightTopBarContainer,
            lightOnTopBarContainer,
            darkBackground,
            darkOnBackground,
            darkPrimary,
            darkOnPrimary,
            darkTopBarContainer,
            darkOnTopBarContainer
        )
    }
}
