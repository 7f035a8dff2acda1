/*
 * Draws one on-screen keyboard key as an outlined Material button that shows an icon for utility
 * keys and text for all other keys. Presses and focus reach the button through one shared
 * interaction source, which drives a short scale-up and raises the focused key's draw order. A
 * click first hands the key to the caller's callback and then plays a keyboard-tap haptic.
 */
package com.evneto.khenshin.client.keyboard

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.evneto.khenshin.client.keyboard.model.Key
import com.evneto.khenshin.client.keyboard.model.RutKey
import com.evneto.khenshin.client.keyboard.model.UtilityKey
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
internal fun KeyboardButton(
    modifier: Modifier = Modifier,
    key: Key,
    wrapContent: Boolean = false,
    scaleAnimationEnabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onClick: (Key) -> Unit,
) {
    // Remembered so the same source survives recomposition, because the button reports to it and
    // the states below read from it.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState().value
    // Both states follow the interaction source that the button below reports to.
    val isPressed = interactionSource.collectIsPressedAsState()
    // The target is 1.2 while pressed or focused and scaling is enabled, otherwise 1; for example,
    // a focused key with scaleAnimationEnabled false stays at 1. The 10 ms linear tween makes the
    // change almost instant.
    val scale by animateFloatAsState(
        targetValue = if ((isPressed.value || isFocused) && scaleAnimationEnabled) 1.2f else 1f,
        animationSpec =
            tween(
                durationMillis = 10,
                delayMillis = 0,
                easing = LinearEasing
            ), label = ""
    )
    val keyboardButtonColors =
        ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        )
    // Read here in composition, because the click lambda runs outside composition and cannot read
    // a CompositionLocal.
    val localView = LocalView.current
    // With matchHeightConstraintsFirst set, the width is three times the height. A focused key
    // gets zIndex 2, so its enlarged shape draws over neighbours at 1.
    OutlinedButton(
        onClick = {
            onClick(key)
            localView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        },
        modifier = Modifier
            .aspectRatio(3f / 1f, true)
            .padding(LocalDimensions.current.dpSmall)
            .scale(scale)
            .zIndex(if (isFocused) 2f else 1f),
        shape = MaterialTheme.shapes.large,
        colors = keyboardButtonColors,
        interactionSource = interactionSource,
        contentPadding = contentPadding,
        content = {
            if (key is UtilityKey) {
                // The key's text serves as the icon's accessibility label.
                Icon(
                    imageVector = key.icon,
                    contentDescription = key.text,
                    modifier = Modifier.size(LocalDimensions.current.dpModeratelyLarge),
                )
            } else {
                Text(text = key.text, style = MaterialTheme.typography.headlineSmall)
            }
        }
    )
}

@Preview
@Composable
fun KeyboardButtonPreview() {
    // Shows the button with default options and a no-op click handler.
    KeyboardButton(
        key = RutKey.K,
        onClick = {},
    )
}
