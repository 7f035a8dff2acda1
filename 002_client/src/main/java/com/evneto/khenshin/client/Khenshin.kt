/*
 * Builds the explicit Intent that opens KhenshinActivity, carrying the operation id and options as
 * extras under the keys declared here.
 */
package com.evneto.khenshin.client

import android.content.Context
import android.content.Intent

/**
 * The receiving activity must read its extras with these same keys, so renaming a value breaks the
 * hand-off.
 */
const val KHENSHIN_OPERATION_ID_EXTRA = "khenshinOperationIdExtra"
const val KHENSHIN_OPTIONS_EXTRA = "khenshinOptionsExtra"
const val KHENSHIN_RESULT_EXTRA = "khenshinResultExtra"

fun getKhenshinLauncherIntent(
    context: Context,
    operationId: String,
    options: KhenshinOptions
): Intent {
    val khenshinLauncherIntent = Intent(context, KhenshinActivity::class.java)

    khenshinLauncherIntent.putExtra(KHENSHIN_OPERATION_ID_EXTRA, operationId)
    khenshinLauncherIntent.putExtra(KHENSHIN_OPTIONS_EXTRA, options)

    return khenshinLauncherIntent
}
