package com.gallezo.hid.voice

/** What the voice screen shows; rmsLevel runs from 0 to 1. */
data class VoiceUiState(
    val isListening: Boolean = false,
    val rmsLevel: Float = 0f,
    val partialText: String = "",
    val localeTag: String = "en-US",
    val mode: VoiceMode = VoiceMode.IDLE,
    val error: String? = null,
)
