/*
 * Serializable holder of three strings, each empty by default; toString renders them as {name: a,
 * timestamp: b, type: c}.
 */
package com.evneto.khenshin.client

import java.io.Serializable

class KhenshinEvent(
	val name: String = "",
	val timestamp: String = "",
	val type: String = ""
) : Serializable {
	override fun toString(): String {
		return String.format("{name: %s, timestamp: %s, type: %s}", name, timestamp, type)
	}
}
