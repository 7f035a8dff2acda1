/*
 * Renders the screen under each theme choice and samples two pixels. This checks which colour
 * scheme is used and that the host's KhenshinColors override it. Light and dark each take their
 * own colours, and SYSTEM follows the night qualifier.
 */
package com.evneto.khenshin.client

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evneto.khenshin.client.KhenshinOptions.Theme
import com.evneto.khenshin.client.ui.theme.md_theme_dark_background
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes view.draw paint real pixels that getPixel can read.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theThemeChoosesTheSchemeAndTheHostsColoursOverrideIt() {
        // No dark background is given, so under dark the background must stay
        // md_theme_dark_background while the top bar takes #778899.
        val colors = KhenshinColors.Builder().lightTopBarContainer("#112233").lightBackground("#445566")
            .darkTopBarContainer("#778899").build()
        StandIn("translation.json").use { standIn ->
            /** The colours of the top bar (beside the title) and of the background (at the bottom). */
            fun screenColours(theme: Theme): List<String> =
                launch(standIn.options().theme(theme).colors(colors).topBarTitle("Pay").build()).use { scenario ->
                    rule.waitUntil(15_000) { rule.onAllNodesWithTag("topBarTitle").fetchSemanticsNodes().isNotEmpty() }
                    // The title's vertical centre gives a row that lies inside the top bar.
                    val titleY = rule.onNodeWithTag("topBarTitle").fetchSemanticsNode().boundsInWindow.center.y.toInt()
                    var colours = listOf<String>()
                    scenario.onActivity {
                        val view = it.window.decorView
                        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                        view.draw(Canvas(bitmap))
                        // One pixel sits 2 px from the right edge at the title's height, the other
                        // 2 px above the bottom at mid-width. toHexString gives ARGB text such as
                        // "ff112233" for #112233.
                        colours = listOf(bitmap.getPixel(view.width - 2, titleY), bitmap.getPixel(view.width / 2, view.height - 2))
                            .map { Integer.toHexString(it) }
                    }
                    colours
                }
            val dark = listOf("ff778899", Integer.toHexString(md_theme_dark_background.toArgb()))
            assertEquals(listOf("ff112233", "ff445566"), screenColours(Theme.LIGHT))
            assertEquals(dark, screenColours(Theme.DARK))
            // With the night qualifier the system is dark, so SYSTEM must give the same colours as
            // DARK.
            RuntimeEnvironment.setQualifiers("+night")
            assertEquals(dark, screenColours(Theme.SYSTEM))
        }
    }
}
