/*
 * Drives the Voice tab against Robolectric's speech recognizer shadow. Each test clicks a voice
 * button, fires recogniser callbacks by hand, and checks the intent extras, the keys typed and the
 * voice mode.
 */
package com.gallezo.hid

import android.Manifest
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.onNodeWithText
import com.gallezo.hid.data.PreferencesRepository
import com.gallezo.hid.voice.VoiceMode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

class VoiceTest : AppTest() {
    /**
     * This is the latest recognizer, created by the first start, so it is only valid after a voice
     * button is clicked.
     */
    private val recognizer get() = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    private val voice get() = viewModel.uiState.value.voiceState

    @Before
    fun openVoice() {
        // Saved before connect launches the app, so the intent asks for offline recognition.
        runBlocking { PreferencesRepository(app).setVoiceOffline(true) }
        connect()
        click("Voice")
    }

    /**
     * Delivers one final result with a single candidate, then idles so the state reaches the
     * screen.
     */
    private fun hear(text: String) {
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text))
        })
        idle()
    }

    @Test
    fun pushToTalkTypesDictationAndRunsCommands() {
        click("Hold — Push to talk")
        recognizer.triggerOnReadyForSpeech(Bundle())
        idle()
        compose.onNodeWithText("Release to send").assertExists()
        val intent = recognizer.lastRecognizerIntent
        assertEquals("en-US", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        assertTrue(intent.getBooleanExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false))
        hear("hello new line")
        // Five letter presses and one 0x28 press; push-to-talk returns to IDLE after a result.
        assertEquals(listOf(0x0B, 0x08, 0x0F, 0x0F, 0x12, 0x28), keys().map { it.second })
        assertEquals(VoiceMode.IDLE, voice.mode)
    }

    @Test
    fun hebrewDictationTypesAtHebrewKeyPositions() {
        // The language button switches to Hebrew, and the push-to-talk button then carries a
        // Hebrew label.
        click("עב")
        await { viewModel.uiState.value.language.name == "HEBREW" }
        click("לחץ והחזק — דיבור")
        assertEquals("he-IL", recognizer.lastRecognizerIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        hear("שלום")
        // Four Hebrew letters give four presses at their US key positions.
        assertEquals(listOf(0x04, 0x0E, 0x18, 0x12), keys().map { it.second })
    }

    @Test
    fun continuousListensAgainUntilStopped() {
        click("Continuous")
        val first = recognizer.lastRecognizerIntent
        hear("one")
        val second = recognizer.lastRecognizerIntent
        // A new intent object shows that listen ran again after the result, and the no-match error
        // restarts it once more while keeping CONTINUOUS.
        assertNotSame(first, second)
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        assertNotSame(second, recognizer.lastRecognizerIntent)
        assertEquals(VoiceMode.CONTINUOUS, voice.mode)
        click("Stop")
        assertEquals(VoiceMode.IDLE, voice.mode)
        // Only the three letters of "one" are typed; the error types nothing.
        assertEquals(listOf(0x12, 0x11, 0x08), keys().map { it.second })
    }

    @Test
    fun recognizerErrorOrRefusedMicrophoneIsShown() {
        click("Hold — Push to talk")
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK)
        idle()
        compose.onNodeWithText("Network error").assertExists()
        assertEquals(VoiceMode.IDLE, voice.mode)
        // With the microphone denied, start fails before it touches the recognizer, replaces the
        // network message and stays IDLE.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        click("Continuous")
        compose.onNodeWithText("Microphone permission denied").assertExists()
        assertEquals(VoiceMode.IDLE, voice.mode)
    }
}
