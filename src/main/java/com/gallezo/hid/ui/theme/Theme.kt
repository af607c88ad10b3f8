/*
 * Holds the app's named neon colours and wraps screen content in a MaterialTheme whose dark scheme
 * uses cyan, pink and purple as primary, secondary and tertiary.
 */
package com.gallezo.hid.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val neonCyan = Color(0xFF00E5FF)
val neonPink = Color(0xFFFF4081)
val neonPurple = Color(0xFFB388FF)
val textMuted = Color(0xFFB0B3C6)
val darkBackground = Color(0xFF12121E)

/** The app's dark neon MaterialTheme. */
@Composable
fun AirTypeTheme(content: @Composable () -> Unit) {
    // Background and surface both take darkBackground; textMuted is not in the scheme, so it must
    // be referenced directly.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = neonCyan,
            secondary = neonPink,
            tertiary = neonPurple,
            background = darkBackground,
            surface = darkBackground,
        ),
        content = content,
    )
}
