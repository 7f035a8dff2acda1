package com.evneto.khenshin.client

import android.app.Activity
import android.os.Build
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

/** The host's 12-character operation id that the tests start with. */
const val OPERATION_ID = "ABCDEF123456"

/** Starts KhenshinActivity as a host app does. */
fun launch(options: KhenshinOptions, operationId: String = OPERATION_ID): ActivityScenario<KhenshinActivity> =
    ActivityScenario.launchActivityForResult(
        getKhenshinLauncherIntent(ApplicationProvider.getApplicationContext(), operationId, options)
    )

/** Waits until the activity has finished and reads the KhenshinResult that it returned. */
fun ActivityScenario<KhenshinActivity>.awaitResult(rule: ComposeTestRule, millis: Long = 30_000): KhenshinResult {
    // Under Robolectric a finished activity stays RESUMED in its scenario: isFinishing tells.
    rule.waitUntil(millis) { state == Lifecycle.State.DESTROYED || finishing() }
    check(result.resultCode == Activity.RESULT_OK)
    @Suppress("DEPRECATION")
    return result.resultData.getSerializableExtra(KHENSHIN_RESULT_EXTRA) as KhenshinResult
}

private fun ActivityScenario<KhenshinActivity>.finishing(): Boolean {
    var finishing = false
    onActivity { finishing = it.isFinishing }
    return finishing
}
