/*
 * Builds a Compose screen from launch extras. It reads the required options object and the
 * optional operation id from the intent, looks up the host app's label and version name with
 * fallbacks, and passes them with the current locale to MainComponent inside a theme built from
 * the options.
 */
package com.evneto.khenshin.client

import android.os.Build
import android.os.Bundle
import android.util.AndroidException
import androidx.activity.compose.setContent
import androidx.compose.ui.text.intl.Locale
import androidx.fragment.app.FragmentActivity
import com.evneto.khenshin.client.ui.theme.KhenshinTheme

class KhenshinActivity : FragmentActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and later use the typed getSerializableExtra overload, and older releases cast
        // the untyped result; either way, a missing extra throws instead of yielding null.
        val khenshinOptions: KhenshinOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KHENSHIN_OPTIONS_EXTRA, KhenshinOptions::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(KHENSHIN_OPTIONS_EXTRA) as KhenshinOptions
        }


        var appName = "KhenshinClient"
        var appVersion = "1"

        // If a package lookup throws, any value not yet assigned keeps its default.
        try {
            appName = applicationInfo.loadLabel(packageManager).toString()
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName ?: appVersion
        } catch (e: AndroidException) {
            // Fall back to the default name and version
        }



        setContent {
            KhenshinTheme(khenshinOptions.theme, khenshinOptions.colors) {
                MainComponent(
                    appName,
                    appVersion,
                    Locale.current,
                    intent.getStringExtra(KHENSHIN_OPERATION_ID_EXTRA) ?: "",
                    khenshinOptions
                )
            }
        }
    }
}
