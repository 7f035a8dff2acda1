/*
 * Draws a loading placeholder shaped like a header: shimmering grey blocks in two rows, each row
 * followed by a faint divider. ShowSkeletonHeader lays out the rows and hands each block to
 * SkeletonBox, which sizes a Box and paints it through the shimmerBackground modifier.
 * SkeletonDivider draws the separators. Each SkeletonBox runs its own infinite transition that
 * slides a mirrored two-tone gradient diagonally. Every size and gap is read from
 * LocalDimensions.current, so callers need a composition where that local is available.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.composed
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun ShowSkeletonHeader(){
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .fillMaxWidth()
            .padding(
                horizontal = LocalDimensions.current.dpNone, vertical = LocalDimensions.current.dpExtraSmall,
            )
            .clip(RoundedCornerShape(LocalDimensions.current.dpVerySmall)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Row(
            modifier = Modifier
                .padding(
                    horizontal = LocalDimensions.current.dpExtraMedium,
                    vertical = LocalDimensions.current.dpVerySmall,
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // A square block on the left, the weighted column in the middle and a fixed block on
            // the right. The weighted column takes all leftover width, so SpaceBetween has no free
            // space left to spread.
            SkeletonBox(width = LocalDimensions.current.dpLarger, height = LocalDimensions.current.dpLarger)
            Spacer(Modifier.width(LocalDimensions.current.dpVeryMedium))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SkeletonBox(width = LocalDimensions.current.dpVeryHuge, height = LocalDimensions.current.dpVeryMedium)
                Spacer(Modifier.height(LocalDimensions.current.dpExtraSmall))
                SkeletonBox(width = LocalDimensions.current.dpMassive, height = LocalDimensions.current.dpVeryMedium)
            }
            SkeletonBox(width = LocalDimensions.current.dpMuchLarger, height = LocalDimensions.current.dpExtraMedium)
        }
        SkeletonDivider()
        Row(
            modifier = Modifier
                .padding(
                    horizontal = LocalDimensions.current.dpExtraMedium,
                    vertical = LocalDimensions.current.dpVerySmall,
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LocalDimensions.current.dpExtraMedium),
            verticalAlignment = Alignment.Top
        ) {
            // After the spacedBy gap is removed, the weights 1 and 0.25 split the remaining width
            // 4:1. For example, 250dp left over gives boxes of 200dp and 50dp.
            SkeletonBox(Modifier.weight(1f).height(LocalDimensions.current.dpVeryMedium))
            SkeletonBox(Modifier.weight(0.25f).height(LocalDimensions.current.dpVeryMedium))
        }
        SkeletonDivider()
    }
}

@Composable
fun SkeletonBox(
    modifier: Modifier = Modifier, size: Dp = Dp.Unspecified, width: Dp = Dp.Unspecified, height: Dp = Dp.Unspecified
) {
    // The caller's modifier comes first, so constraints such as weight apply before any fixed
    // size. A dimension left Unspecified adds nothing, and the Box has no content, so that side
    // comes only from the caller's modifier or the incoming constraints.
    Box(
        modifier = modifier
            .then(if (size != Dp.Unspecified) Modifier.size(size) else Modifier)
            .then(if (width != Dp.Unspecified) Modifier.width(width) else Modifier)
            .then(if (height != Dp.Unspecified) Modifier.height(height) else Modifier)
            .shimmerBackground(RoundedCornerShape(LocalDimensions.current.dpVerySmall))
    )
}

@Composable
fun SkeletonDivider() {
    // Padding and thickness both use dpSmall. The colour is onSurface at 20% alpha, so it follows
    // the theme.
    HorizontalDivider(
        modifier = Modifier
            .padding(horizontal = LocalDimensions.current.dpSmall),
        thickness = LocalDimensions.current.dpSmall,
        color = MaterialTheme.colorScheme.onSurface.copy(0.2f)
    )
}

fun Modifier.shimmerBackground(shape: Shape = RectangleShape): Modifier = composed {
    // Inside composed, every modified element remembers its own transition. The value runs from 0
    // to 400 over 1500 ms with LinearOutSlowIn easing, then restarts at 0.
    val transition = rememberInfiniteTransition()
    val translateAnimation by transition.animateFloat(
        initialValue = 0f, targetValue = 400f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1500,
                easing = LinearOutSlowInEasing
            ),
            repeatMode = RepeatMode.Restart
        ), label = "Skeleton Transition"
    )

    // Two tones of the same grey, at alpha 0.9 and 0.4, form the light and dark bands.
    val colors = listOf(Color.LightGray.copy(.9f),Color.LightGray.copy(.4f))

    // The gradient spans 100 px diagonally from (t,t) to (t+100,t+100), and Mirror tiling repeats
    // it reflected, giving a 200 px period. Because 400 is two whole periods, the pattern at 400
    // matches the one at 0, so the Restart jump is not visible while the bands slide down-right.
    then(
        background(
            brush = Brush.linearGradient(
                colors = colors,
                start = Offset(translateAnimation, translateAnimation),
                end = Offset(translateAnimation + 100f, translateAnimation + 100f),
                tileMode = TileMode.Mirror,
            ),
            shape = shape
        )
    )
}

/**
 * Renders with a background colour so the grey blocks stand out in the preview.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF0F0F0)
@Composable
fun ShowSkeletonHeaderPreview(){
    ShowSkeletonHeader()
}
