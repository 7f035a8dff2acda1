/*
 * Looks up text by key, falling back to the given default and then to the key itself.
 */
package com.evneto.khenshin.client

class KhenshinTranslator(
    private val translations: Map<String, String>,
) {
    fun t(key: String, default: String? = null): String {
        return if (translations.containsKey(key)) {
            translations[key]!!
        } else {
            default ?: key
        }
    }
}
