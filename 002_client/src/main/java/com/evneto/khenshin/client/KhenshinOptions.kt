/*
 * Holds the client's settings as one object: server address and key, header, top bar, exit-page
 * choice, theme, colours and locale. The constructor is private, so instances come only from
 * Builder. Builder starts from its defaults, chained setters overwrite single fields, and build()
 * copies every current value into a new KhenshinOptions.
 */
package com.evneto.khenshin.client

import java.io.Serializable

class KhenshinOptions private constructor(
    val serverUrl: String,
    val serverPublicKey: String,
    val header: KhenshinHeader?,
    val topBarTitle: String?,
    val topBarImageResourceId: Int?,
    val skipExitPage: Boolean,
    val theme: Theme,
    val colors: KhenshinColors?,
    val locale: String?,
) : Serializable {

    /**
     * SYSTEM is the builder's default, and the shown code only stores the choice.
     */
    enum class Theme {
        DARK,
        LIGHT,
        SYSTEM,
    }

    data class Builder(
        var serverUrl: String = "https://service-ws.example",
        var serverPublicKey: String = "mp4j+M037aSEnCuS/1vr3uruFoeEOm5O1ugB+LLoUyw=",
        var header: KhenshinHeader? = null,
        var topBarTitle: String? = null,
        var topBarImageResourceId: Int? = null,
        var skipExitPage: Boolean = false,
        var theme: Theme = Theme.SYSTEM,
        var colors: KhenshinColors? = null,
        var locale: String? = null,
    ) {
        /**
         * Each setter assigns one field and returns the same Builder through apply, so calls can
         * be chained; the setters take non-null values, but null can still be set through the
         * public var properties.
         */
        fun serverPublicKey(serverPublicKey: String) = apply { this.serverPublicKey = serverPublicKey }
        fun serverUrl(serverUrl: String) = apply { this.serverUrl = serverUrl }
        fun skipExitPage(skipExitPage: Boolean) = apply { this.skipExitPage = skipExitPage }
        fun topBarTitle(topBarTitle: String) = apply { this.topBarTitle = topBarTitle }
        fun topBarImageResourceId(topBarImageResourceId: Int) = apply { this.topBarImageResourceId = topBarImageResourceId }
        fun theme(theme: Theme) = apply { this.theme = theme }
        fun colors(colors: KhenshinColors) = apply { this.colors = colors }
        fun header(header: KhenshinHeader) = apply { this.header = header }
        fun locale(locale: String) = apply { this.locale = locale }

        fun build(): KhenshinOptions {
            return KhenshinOptions(
                serverUrl,
                serverPublicKey,
                header,
                topBarTitle,
                topBarImageResourceId,
                skipExitPage,
                theme,
                colors,
                locale,
            )
        }
    }
}
