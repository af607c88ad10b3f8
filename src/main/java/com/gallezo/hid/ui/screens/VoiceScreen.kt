/*
 * Renders the voice typing screen as a stateless composable. Everything it shows is read from
 * MainUiState, and every user action goes back out through the callback parameters, so the caller
 * owns the recognizer and the language choice. The selected language sets both the English or
 * Hebrew labels and the right-to-left layout of recognized text. While listening, the microphone
 * graphic pulses with the recognizer's audio level. The push-to-talk and continuous buttons each
 * switch between their start and stop callbacks based on the current mode.
 */
package com.gallezo.hid.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallezo.hid.data.KeyboardLanguage
import com.gallezo.hid.ui.MainUiState
import com.gallezo.hid.ui.components.NeonButton
import com.gallezo.hid.ui.components.NeonCard
import com.gallezo.hid.ui.theme.neonCyan
import com.gallezo.hid.ui.theme.neonPink
import com.gallezo.hid.ui.theme.neonPurple
import com.gallezo.hid.ui.theme.textMuted
import com.gallezo.hid.voice.VoiceLanguageConfig
import com.gallezo.hid.voice.VoiceMode

@Composable
fun VoiceScreen(
    state: MainUiState,
    onLanguage: (KeyboardLanguage) -> Unit,
    onPushToTalkStart: () -> Unit,
    onPushToTalkStop: () -> Unit,
    onContinuousStart: () -> Unit,
    onStop: () -> Unit
) {
    val isListening = state.voiceState.isListening
    // Any language other than HEBREW gets English labels and left-to-right layout.
    val isHebrew = state.language == KeyboardLanguage.HEBREW
    // The target scale is 1 + rmsLevel × 0.35 while listening. For example, an rmsLevel of 0.6
    // gives 1.21. When listening ends the target returns to 1, and the animation smooths the jumps
    // between level updates.
    val pulse by animateFloatAsState(
        targetValue = if (isListening) 1f + state.voiceState.rmsLevel * 0.35f else 1f,
        label = "micPulse"
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = if (isHebrew) "הקלדה קולית" else "Voice typing",
            color = neonCyan,
            fontSize = 22.sp
        )

        // These buttons only report a choice through onLanguage. The highlight moves once the
        // caller updates state.language.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NeonButton(
                text = "EN",
                selected = state.language == KeyboardLanguage.ENGLISH,
                onClick = { onLanguage(KeyboardLanguage.ENGLISH) }
            )
            NeonButton(
                text = "עב",
                selected = isHebrew,
                onClick = { onLanguage(KeyboardLanguage.HEBREW) }
            )
        }

        // Joins the configured display name and the locale tag from the voice state with a middle
        // dot.
        Text(
            text = VoiceLanguageConfig.displayName(state.language) +
                " · " + state.voiceState.localeTag,
            color = textMuted,
            fontSize = 12.sp
        )

        Box(contentAlignment = Alignment.Center) {
            // The halo changes its layout size: 120 dp times pulse, so a pulse of 1.21 gives about
            // 145 dp. The enclosing Box grows and shrinks with it.
            Box(
                modifier = Modifier
                    .size((120 * pulse).dp)
                    .clip(CircleShape)
                    .background(
                        Brush.radialGradient(
                            listOf(
                                neonPink.copy(alpha = 0.4f),
                                neonPurple.copy(alpha = 0.1f)
                            )
                        )
                    )
            )
            // Unlike the halo, scale only transforms drawing. The 88 dp button keeps its layout
            // size but is drawn larger, about 106 dp at a pulse of 1.21.
            Box(
                modifier = Modifier
                    .size(88.dp)
                    .scale(pulse)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(listOf(neonCyan, neonPurple))
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text("🎤", fontSize = 32.sp)
            }
        }

        // The card is hidden while there is no partial text. Hebrew text gets both RTL direction
        // and end alignment so it starts from the right edge.
        if (state.voiceState.partialText.isNotEmpty()) {
            NeonCard(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = state.voiceState.partialText,
                    color = textMuted,
                    textAlign = if (isHebrew) TextAlign.End else TextAlign.Start,
                    style = androidx.compose.ui.text.TextStyle(
                        textDirection = if (isHebrew) TextDirection.Rtl else TextDirection.Ltr
                    )
                )
            }
        }

        // Branch order matters here. A listening push-to-talk session is checked first. Continuous
        // mode shows its label whether or not it is listening. Every other state falls through to
        // the usage hint.
        Text(
            text = when {
                isListening && state.voiceState.mode == VoiceMode.PUSH_TO_TALK ->
                    if (isHebrew) "מאזין… שחרר לשליחה" else "Listening… release to send"
                state.voiceState.mode == VoiceMode.CONTINUOUS ->
                    if (isHebrew) "הכתבה רציפה" else "Continuous dictation"
                else ->
                    if (isHebrew) "דבר בעברית — הטקסט יוקלד במחשב המחובר" else "Speak — text types on the connected computer"
            },
            color = textMuted,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )

        // A tap stops only a listening push-to-talk; otherwise it starts push-to-talk, as the label
        // offers.
        NeonButton(
            text = if (isListening && state.voiceState.mode == VoiceMode.PUSH_TO_TALK) {
                if (isHebrew) "שחרר לשליחה" else "Release to send"
            } else {
                if (isHebrew) "לחץ והחזק — דיבור" else "Hold — Push to talk"
            },
            selected = isListening && state.voiceState.mode == VoiceMode.PUSH_TO_TALK,
            onClick = {
                if (isListening && state.voiceState.mode == VoiceMode.PUSH_TO_TALK) onPushToTalkStop()
                else onPushToTalkStart()
            },
            modifier = Modifier.fillMaxWidth()
        )

        // This toggle looks only at the mode, not at isListening. In continuous mode it always
        // offers Stop and calls onStop; in any other mode it calls onContinuousStart.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NeonButton(
                text = if (state.voiceState.mode == VoiceMode.CONTINUOUS) {
                    if (isHebrew) "עצור" else "Stop"
                } else {
                    if (isHebrew) "רציף" else "Continuous"
                },
                selected = state.voiceState.mode == VoiceMode.CONTINUOUS,
                onClick = {
                    if (state.voiceState.mode == VoiceMode.CONTINUOUS) onStop()
                    else onContinuousStart()
                }
            )
        }

        // The command phrases are displayed as static text only; nothing in this composable
        // matches spoken input against them.
        NeonCard(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = if (isHebrew) "פקודות קול" else "Voice commands",
                color = neonCyan,
                fontSize = 14.sp
            )
            Text(
                text = if (isHebrew) {
                    "שורה חדשה · מחק · העתק · הדבק · אנטר · טאב"
                } else {
                    "new line · delete · copy · paste · enter · tab"
                },
                modifier = Modifier.padding(top = 4.dp),
                color = textMuted,
                fontSize = 12.sp,
                textAlign = if (isHebrew) TextAlign.End else TextAlign.Start,
                style = androidx.compose.ui.text.TextStyle(
                    textDirection = if (isHebrew) TextDirection.Rtl else TextDirection.Ltr
                )
            )
            // The speech pack hint appears only when Hebrew is selected.
            if (isHebrew) {
                Text(
                    text = "התקן חבילת דיבור עברית: הגדרות → מערכת → שפות → עברית",
                    modifier = Modifier.padding(top = 8.dp),
                    color = textMuted,
                    fontSize = 11.sp,
                    textAlign = TextAlign.End,
                    style = androidx.compose.ui.text.TextStyle(textDirection = TextDirection.Rtl)
                )
            }
        }

        // The error line is drawn only when the error is non-null. It sits last in the column,
        // below all other content.
        state.voiceState.error?.let { err ->
            Text(
                text = err,
                color = neonPink,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
