/*
 * Bundles tab, connection, host, keyboard, mouse, voice and error values into one immutable
 * snapshot.
 */
package com.gallezo.hid.ui

import com.gallezo.hid.bluetooth.HidConnectionState
import com.gallezo.hid.bluetooth.HidHostInfo
import com.gallezo.hid.data.KeyboardLanguage
import com.gallezo.hid.voice.VoiceUiState

/**
 * Defaults give a disconnected start with English layout, all modifiers and modes off and no
 * error; as a data class, changes are made with copy.
 */
data class MainUiState(
    val tab: AppTab = AppTab.HOME,
    val connectionState: HidConnectionState = HidConnectionState.DISCONNECTED,
    val connectedHost: HidHostInfo? = null,
    val bondedHosts: List<HidHostInfo> = emptyList(),
    val language: KeyboardLanguage = KeyboardLanguage.ENGLISH,
    val shiftOn: Boolean = false,
    val ctrlOn: Boolean = false,
    val altOn: Boolean = false,
    val guiOn: Boolean = false,
    val mouseSensitivity: Float = 1.2f,
    val gamingMode: Boolean = false,
    val presentationMode: Boolean = false,
    val voiceState: VoiceUiState = VoiceUiState(),
    val lastError: String? = null,
)
