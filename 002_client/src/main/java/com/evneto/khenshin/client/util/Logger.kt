package com.evneto.khenshin.client.util

import android.util.Log

/**
 * Thin wrapper over android.util.Log, so the library logs through one place.
 */
object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
