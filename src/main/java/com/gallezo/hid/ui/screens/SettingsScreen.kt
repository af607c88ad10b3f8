package com.gallezo.hid.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gallezo.hid.ui.MainUiState
import com.gallezo.hid.ui.theme.neonCyan
import com.gallezo.hid.ui.theme.textMuted

/** Mouse sensitivity, gaming mode (raw moves) and presentation mode (slide keys on the touchpad). */
@Composable
fun SettingsScreen(
    settings: MainUiState,
    onMouseSensitivity: (Float) -> Unit,
    onGamingMode: (Boolean) -> Unit,
    onTogglePresentationMode: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Mouse sensitivity: %.1f".format(settings.mouseSensitivity), color = neonCyan)
        Slider(
            value = settings.mouseSensitivity,
            onValueChange = onMouseSensitivity,
            valueRange = 0.2f..3f,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Gaming mode", color = textMuted, modifier = Modifier.weight(1f))
            Switch(checked = settings.gamingMode, onCheckedChange = onGamingMode)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Presentation mode", color = textMuted, modifier = Modifier.weight(1f))
            Switch(checked = settings.presentationMode, onCheckedChange = { onTogglePresentationMode() })
        }
    }
}
