/*
 * Shows an animated PNG from the app's assets in Compose by hosting an ImageView, sized to the
 * theme's extra-huge dimension.
 */
package com.evneto.khenshin.client.ui.components

import android.content.Context
import android.widget.ImageView

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun ApngImage(assetPath: String) {
    val context: Context = LocalContext.current
    // remember builds the drawable once and hands the same one back on every recomposition, so the
    // asset is not reloaded each time.
    val drawable = remember { APNGDrawable(AssetStreamLoader(context, assetPath)) }
    // The factory runs only when the view is created, so the animation is started once, as soon as
    // the view exists.
    AndroidView(factory = {
        ImageView(it).apply {
            setImageDrawable(drawable)
            drawable.start()
        }
    }, modifier = Modifier.size(LocalDimensions.current.dpExtraHuge))
}
