/*
 * Holds one shared scale of layout spacings in Dp and text sizes in sp, each with a default, so
 * screens can read sizes from one object.
 */
package com.evneto.khenshin.client.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Dimens() gives the default scale, and copy() changes single entries; values grow in declaration
 * order, but the same word means different values in the two groups, e.g. dpSmall is 2.dp while
 * spSmall is 8.sp, and sp values also scale with the user's font size setting.
 */
data class Dimens(
    val dpNone: Dp = 0.dp,
    val dpSmall: Dp = 2.dp,
    val dpVerySmall: Dp = 4.dp,
    val dpModeratelySmall: Dp = 6.dp,
    val dpExtraSmall: Dp = 8.dp,
    val dpMedium: Dp = 10.dp,
    val dpVeryMedium: Dp = 12.dp,
    val dpExtraMedium: Dp = 16.dp,
    val dpLarge: Dp = 20.dp,
    val dpModeratelyLarge: Dp = 24.dp,
    val dpVeryLarge: Dp = 36.dp,
    val dpLarger: Dp = 48.dp,
    val dpExtraLarge: Dp = 54.dp,
    val dpMuchLarger: Dp = 80.dp,
    val dpHuge: Dp = 100.dp,
    val dpVeryHuge: Dp = 120.dp,
    val dpExtraHuge: Dp = 150.dp,
    val dpMassive: Dp = 180.dp,
    val spNone: TextUnit = 0.sp,
    val spExtraSmall: TextUnit = 2.sp,
    val spVerySmall: TextUnit = 4.sp,
    val spSmall: TextUnit = 8.sp,
    val spExtraMedium: TextUnit = 10.sp,
    val spVeryMedium: TextUnit = 12.sp,
    val spMedium: TextUnit = 16.sp,
    val spLarge: TextUnit = 20.sp,
    val spModeratelyLarge: TextUnit = 24.sp,
    val spVeryLarge: TextUnit = 36.sp,
    val spLarger: TextUnit = 48.sp,
    val spExtraLarge: TextUnit = 54.sp,
    val spMuchLarger: TextUnit = 80.sp,
    val spHuge: TextUnit = 100.sp,
    val spVeryHuge: TextUnit = 120.sp,
    val spExtraHuge: TextUnit = 150.sp,
    val spMassive: TextUnit = 180.sp,
)
