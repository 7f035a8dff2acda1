package com.evneto.khenshin.client

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

private val appContext: Context get() = ApplicationProvider.getApplicationContext()

/** Waits until a node shows this text. */
fun ComposeTestRule.awaitText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Waits until an activity has been started with an intent that matches, and returns that intent. */
fun ComposeTestRule.awaitStartedActivity(match: (Intent) -> Boolean): Intent {
    val application = shadowOf(appContext as android.app.Application)
    var found: Intent? = null
    waitUntil(15_000) {
        found = generateSequence { application.nextStartedActivity }.firstOrNull(match)
        found != null
    }
    return found!!
}

/** Installs an activity of another app that answers intents matching the filter. */
fun installActivity(component: ComponentName, filter: IntentFilter) {
    shadowOf(appContext.packageManager).apply {
        addActivityIfNotPresent(component)
        addIntentFilterForActivity(component, filter)
    }
}

/** The text on the clipboard. */
fun clipboardText(): String =
    appContext.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString()
