/*
 * Runs speech recognition for push-to-talk and continuous dictation, and publishes its whole
 * status through one state flow. start checks the microphone permission, creates the recognizer on
 * first use and calls listen, which rereads the language and the offline preference each time. The
 * listener forwards text, and in onResults and onError it reads mode to decide whether to listen
 * again, so stop ends a continuous session by setting IDLE.
 */
package com.gallezo.hid.voice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.gallezo.hid.data.KeyboardLanguage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Push-to-talk and continuous dictation through Android's SpeechRecognizer. Partial and final
 * text go to onTextCallback(text, isFinal); continuous mode listens again after each result.
 */
class VoiceInputController(
    private val context: Context,
    private val languageProvider: () -> KeyboardLanguage,
    private val offlinePreferred: () -> Boolean,
    private val onTextCallback: (String, Boolean) -> Unit,
) {
    /**
     * Every change goes through update with copy, so fields a step does not name keep their
     * values.
     */
    private val _state = MutableStateFlow(VoiceUiState())
    val state: StateFlow<VoiceUiState> = _state.asStateFlow()

    /**
     * Null until the first successful start and again after destroy; in between, every session
     * reuses one instance.
     */
    private var recognizer: SpeechRecognizer? = null

    fun startPushToTalk() = start(VoiceMode.PUSH_TO_TALK)

    fun startContinuous() = start(VoiceMode.CONTINUOUS)

    /**
     * Setting mode to IDLE is what stops continuous restarts: if a final result still arrives
     * after stopListening, onResults forwards it but takes the IDLE branch instead of calling
     * listen.
     */
    fun stop() {
        recognizer?.stopListening()
        _state.update { it.copy(isListening = false, rmsLevel = 0f, mode = VoiceMode.IDLE) }
    }

    fun destroy() {
        recognizer?.destroy()
        recognizer = null
    }

    private fun start(mode: VoiceMode) {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return fail("Microphone permission denied")
        }
        if (recognizer == null) {
            // If creation fails, recognizer stays null, so the next start tries again; the
            // listener is attached only here, once per instance.
            recognizer = try {
                SpeechRecognizer.createSpeechRecognizer(context).apply { setRecognitionListener(listener) }
            } catch (e: RuntimeException) {
                return fail("Speech recognition is not available")
            }
        }
        // Clears the last error and partial text here, because listen itself leaves error
        // untouched.
        _state.update { it.copy(mode = mode, partialText = "", error = null) }
        listen()
    }

    private fun listen() {
        val tag = VoiceLanguageConfig.localeTag(languageProvider())
        _state.update { it.copy(localeTag = tag) }
        recognizer?.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, tag)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                .putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, offlinePreferred())
        )
    }

    private fun fail(message: String) {
        _state.update { it.copy(isListening = false, mode = VoiceMode.IDLE, error = message) }
    }

    /**
     * A null bundle, a missing list or an empty list all give null, which both callers treat as no
     * text.
     */
    private fun Bundle?.bestText() =
        this?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()

    private val listener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) = _state.update { it.copy(isListening = true) }

        // Maps the level to 0..1: -2 dB gives 0, 4 dB gives 0.5, and 13 dB gives 1.25, which is
        // clamped to 1.
        override fun onRmsChanged(rmsdB: Float) =
            _state.update { it.copy(rmsLevel = ((rmsdB + 2f) / 12f).coerceIn(0f, 1f)) }

        override fun onPartialResults(partialResults: Bundle?) {
            val text = partialResults.bestText() ?: return
            _state.update { it.copy(partialText = text) }
            onTextCallback(text, false)
        }

        // The final text is forwarded before the state is reset and before any restart, so the
        // receiver gets it while mode still holds the session's mode.
        override fun onResults(results: Bundle?) {
            results.bestText()?.let { onTextCallback(it, true) }
            _state.update { it.copy(isListening = false, partialText = "", rmsLevel = 0f) }
            if (_state.value.mode == VoiceMode.CONTINUOUS) listen()
            else _state.update { it.copy(mode = VoiceMode.IDLE) }
        }

        // Only no-match and speech-timeout in continuous mode restart; any other error, or any
        // error in push-to-talk, ends in IDLE. The error text is set even on a restart and stays
        // until the next start clears it.
        override fun onError(error: Int) {
            val retry = _state.value.mode == VoiceMode.CONTINUOUS &&
                (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
            _state.update { it.copy(isListening = false, rmsLevel = 0f, error = errorText(error)) }
            if (retry) listen() else _state.update { it.copy(mode = VoiceMode.IDLE) }
        }

        override fun onEndOfSpeech() = _state.update { it.copy(rmsLevel = 0f) }
        override fun onBeginningOfSpeech() {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    /**
     * Codes not listed fall through to a message carrying the raw number.
     */
    private fun errorText(error: Int) = when (error) {
        SpeechRecognizer.ERROR_NO_MATCH -> "Nothing recognised"
        SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech heard"
        SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Microphone permission denied"
        SpeechRecognizer.ERROR_NETWORK, SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network error"
        SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED, SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE ->
            "Language not available for speech"
        else -> "Speech recognition error $error"
    }
}
