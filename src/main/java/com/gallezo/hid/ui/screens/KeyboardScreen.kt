package com.gallezo.hid.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gallezo.hid.bluetooth.MediaKey
import com.gallezo.hid.data.KeyboardLanguage
import com.gallezo.hid.domain.KeyDef
import com.gallezo.hid.domain.Macro
import com.gallezo.hid.ui.MainUiState
import com.gallezo.hid.ui.components.NeonButton
import com.gallezo.hid.ui.theme.neonCyan
import com.gallezo.hid.ui.theme.neonPurple

private val languages = listOf(
    "EN" to KeyboardLanguage.ENGLISH,
    "HE" to KeyboardLanguage.HEBREW,
    "RU" to KeyboardLanguage.RUSSIAN,
    "AR" to KeyboardLanguage.ARABIC,
)

/** HID usage ids of the special keys. */
private val specialKeys = listOf<Pair<String, Byte>>(
    "Esc" to 0x29, "Tab" to 0x2B, "Bksp" to 0x2A, "Enter" to 0x28, "Space" to 0x2C,
    "←" to 0x50, "→" to 0x4F, "↑" to 0x52, "↓" to 0x51,
)

/** ASCII emoticons: typing goes through the US layout. */
private val emoticons = listOf(":)", ";)", ":D", "<3")

/**
 * On-screen keyboard in the chosen language, sticky modifier toggles, special keys, macros, media
 * and browser shortcuts, a text field to send and the phone's clipboard.
 */
@Composable
fun KeyboardScreen(
    settings: MainUiState,
    rows: List<List<KeyDef>>,
    mirrorRtl: Boolean,
    onChar: (String) -> Unit,
    onText: (String) -> Unit,
    onSpecial: (Byte) -> Unit,
    onToggleShift: () -> Unit,
    onToggleCtrl: () -> Unit,
    onToggleAlt: () -> Unit,
    onToggleWin: () -> Unit,
    onBrowserShortcut: (MediaKey) -> Unit,
    onResetModifiers: () -> Unit,
    onLanguage: (KeyboardLanguage) -> Unit,
    onMacro: (Macro) -> Unit,
    onPasteClipboard: () -> Unit,
    onEmoji: (String) -> Unit,
) {
    var text by rememberSaveable { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ButtonRow {
            languages.forEach { (label, lang) ->
                NeonButton(text = label, selected = settings.language == lang, onClick = { onLanguage(lang) })
            }
        }
        rows.forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                (if (mirrorRtl) row.reversed() else row).forEach { key ->
                    KeyCap(key.label, Modifier.weight(1f)) { onChar(key.label) }
                }
            }
        }
        ButtonRow {
            NeonButton(text = "Shift", selected = settings.shiftOn, onClick = onToggleShift)
            NeonButton(text = "Ctrl", selected = settings.ctrlOn, onClick = onToggleCtrl)
            NeonButton(text = "Alt", selected = settings.altOn, onClick = onToggleAlt)
            NeonButton(text = "Win", selected = settings.guiOn, onClick = onToggleWin)
            NeonButton(text = "Reset", selected = false, onClick = onResetModifiers)
        }
        ButtonRow {
            specialKeys.forEach { (label, code) ->
                NeonButton(text = label, selected = false, onClick = { onSpecial(code) })
            }
        }
        ButtonRow {
            Macro.entries.forEach { NeonButton(text = it.label, selected = false, onClick = { onMacro(it) }) }
        }
        ButtonRow {
            MediaKey.entries.forEach {
                val label = it.name.lowercase().replace('_', ' ').replaceFirstChar(Char::uppercase)
                NeonButton(text = label, selected = false, onClick = { onBrowserShortcut(it) })
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                label = { Text("Text to type") },
                modifier = Modifier.weight(1f)
            )
            NeonButton(text = "Send", selected = false, onClick = {
                onText(text)
                text = ""
            })
        }
        ButtonRow {
            NeonButton(text = "Paste from phone", selected = false, onClick = onPasteClipboard)
            emoticons.forEach { NeonButton(text = it, selected = false, onClick = { onEmoji(it) }) }
        }
    }
}

@Composable
private fun ButtonRow(content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        content = content
    )
}

@Composable
private fun KeyCap(label: String, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .height(44.dp)
            .border(1.dp, neonPurple, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Text(label, color = neonCyan) }
}
