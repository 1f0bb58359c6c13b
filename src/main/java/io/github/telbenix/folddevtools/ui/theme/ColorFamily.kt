/*
 * Groups a color, its container variant and their matching content colors.
 */
package io.github.telbenix.folddevtools.ui.theme

import androidx.compose.ui.graphics.Color

data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
    val onColorContainer: Color
)
