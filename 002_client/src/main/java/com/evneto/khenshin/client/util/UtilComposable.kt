/*
 * Composable helpers: one turns a count of seconds into a minutes:seconds label, the other shows
 * an SVG loaded from a URL. The image's URL goes into an ImageRequest with an explicit SVG
 * decoder, then through Coil's ImageLoader into an async painter, which the Image draws at the
 * theme's dpHuge size.
 */
package com.evneto.khenshin.client.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun formatSecondsToMinutes(seconds: Long): String {
    // Integer division keeps whole minutes only, so 125 seconds gives 2 minutes and 5 seconds left
    // over.
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60

    // Padding keeps two second digits, so 125 becomes "2:05" rather than "2:5".
    return "$minutes:${remainingSeconds.toString().padStart(2, '0')}"
}

@Composable
fun SvgAsyncImage(url: String) {
    // Obtén el contexto actual de Compose
    val context = LocalContext.current

    // Crea un ImageLoader que incluye el SVGDecoder
    val imageLoader = ImageLoader.Builder(context)
        .components {
            add(SvgDecoder.Factory()) // Solo aplica el SVGDecoder
        }
        .build()

    // Configura la request con el decoder explícito
    val request = ImageRequest.Builder(context)
        .data(url) // URL de la imagen SVG
        .decoderFactory(SvgDecoder.Factory())
        .build()

    // Usa rememberAsyncImagePainter con el ImageLoader
    val painter = rememberAsyncImagePainter(
        model = request,
        imageLoader = imageLoader
    )

    // Muestra la imagen en un Image
    Image(
        painter = painter,
        contentDescription = "",
        modifier = Modifier.size(LocalDimensions.current.dpHuge).testTag("svgImage")
    )
}
