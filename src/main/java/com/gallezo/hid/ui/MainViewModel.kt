/*
 * Merges stored preferences, local toggle flows (tab, four modifiers, presentation mode, bonded
 * hosts), the HID manager's connection flows and the voice controller's state into a single
 * `uiState` StateFlow for every tab. User actions go one of two ways: they either write a
 * preference in a coroutine, which flows back through the preference flows, or they call the HID
 * keyboard and mouse directly. Each modifier change is pushed to the keyboard as sticky modifiers.
 * Final voice results go through the command processor, and any text it hands back is typed as
 * dictation.
 */
package com.gallezo.hid.ui

import android.app.Application
import android.content.ClipboardManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallezo.hid.AirTypeApp
import com.gallezo.hid.bluetooth.HidConnectionState
import com.gallezo.hid.bluetooth.HidHostInfo
import com.gallezo.hid.bluetooth.HidModifiers
import com.gallezo.hid.bluetooth.MediaKey
import com.gallezo.hid.data.KeyboardLanguage
import com.gallezo.hid.domain.KeyDef
import com.gallezo.hid.domain.KeyboardLayoutMapper
import com.gallezo.hid.domain.KeyboardLayouts
import com.gallezo.hid.domain.Macro
import com.gallezo.hid.domain.MacroShortcuts
import com.gallezo.hid.domain.VoiceCommandProcessor
import com.gallezo.hid.voice.VoiceInputController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Cross-tab application ViewModel.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val app = application as AirTypeApp
    private val hid = app.hidManager
    private val prefs = app.preferences

    private val _tab = MutableStateFlow(AppTab.HOME)
    private val _shiftOn = MutableStateFlow(false)
    private val _ctrlOn = MutableStateFlow(false)
    private val _altOn = MutableStateFlow(false)
    private val _guiOn = MutableStateFlow(false)
    private val _presentationMode = MutableStateFlow(false)
    private val _bondedHosts = MutableStateFlow<List<HidHostInfo>>(emptyList())

    private val voiceProcessor = VoiceCommandProcessor(hid.keyboard, viewModelScope)
    /**
     * The lambdas read `uiState.value` and `voiceOfflineEnabled` at call time, so the controller
     * follows later language and offline changes without being rebuilt. Only final results are
     * acted on; partial recognitions are ignored.
     */
    private val voiceController = VoiceInputController(
        context = application,
        languageProvider = { uiState.value.language },
        offlinePreferred = { voiceOfflineEnabled },
        onTextCallback = { text, isFinal ->
            if (isFinal) {
                // Sets the language again right before processing, so this result follows the
                // language in `uiState` at that moment, not only what the init collector last
                // applied.
                voiceProcessor.setLanguage(uiState.value.language)
                // The callback receives text that the processor passes back, and types it through
                // the processor's dictation path.
                voiceProcessor.processPartial(text) { dictated ->
                    voiceProcessor.typeDictation(dictated)
                }
            }
        }
    )

    /**
     * Written only by the `voiceOffline` collector in init, and read by the `offlinePreferred`
     * lambda above.
     */
    private var voiceOfflineEnabled: Boolean = false

    /**
     * With more than five flows, `combine` yields an untyped array. Each cast depends on the
     * flow's position, so reordering the sources without updating the indices breaks the casts.
     */
    private val prefsFlow = combine(
        prefs.language,
        prefs.mouseSensitivity,
        prefs.gamingMode,
        _shiftOn,
        _ctrlOn,
        _altOn,
        _guiOn,
        _presentationMode
    ) { values ->
        @Suppress("UNCHECKED_CAST")
        ModifierPrefs(
            language = values[0] as KeyboardLanguage,
            mouseSensitivity = values[1] as Float,
            gamingMode = values[2] as Boolean,
            shiftOn = values[3] as Boolean,
            ctrlOn = values[4] as Boolean,
            altOn = values[5] as Boolean,
            guiOn = values[6] as Boolean,
            presentationMode = values[7] as Boolean
        )
    }

    /**
     * Groups five sources into `CoreState` so the final `combine` only takes three flows.
     */
    private val coreFlow = combine(
        _tab,
        hid.connectionState,
        hid.connectedHostInfo,
        _bondedHosts,
        prefsFlow
    ) { tab, connection, host, bonded, prefs ->
        CoreState(tab, connection, host, bonded, prefs)
    }

    /**
     * `WhileSubscribed(5_000)` keeps the upstream active for 5 s after the last collector leaves.
     * Until the first emission, the value is `MainUiState()` defaults, so methods that read
     * `uiState.value` (language, gaming mode) see those defaults.
     */
    val uiState: StateFlow<MainUiState> = combine(
        coreFlow,
        voiceController.state,
        hid.lastError
    ) { core, voice, error ->
        MainUiState(
            tab = core.tab,
            connectionState = core.connectionState,
            connectedHost = core.connectedHost,
            bondedHosts = core.bondedHosts,
            language = core.modifierPrefs.language,
            mouseSensitivity = core.modifierPrefs.mouseSensitivity,
            gamingMode = core.modifierPrefs.gamingMode,
            shiftOn = core.modifierPrefs.shiftOn,
            ctrlOn = core.modifierPrefs.ctrlOn,
            altOn = core.modifierPrefs.altOn,
            guiOn = core.modifierPrefs.guiOn,
            presentationMode = core.modifierPrefs.presentationMode,
            voiceState = voice,
            lastError = error
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), MainUiState())

    /**
     * Refreshes hosts, starts the preference collectors, then calls `syncModifiers` with all four
     * flags false, so the keyboard starts with no sticky modifiers.
     */
    init {
        refreshBondedHosts()
        viewModelScope.launch {
            prefs.preferredHostAddress.collect { address ->
                hid.setPreferredHost(address)
            }
        }
        viewModelScope.launch {
            prefs.mouseSensitivity.collect { hid.mouse.sensitivity = it }
        }
        viewModelScope.launch {
            prefs.language.collect { voiceProcessor.setLanguage(it) }
        }
        viewModelScope.launch {
            prefs.voiceOffline.collect { voiceOfflineEnabled = it }
        }
        syncModifiers()
    }

    fun selectTab(tab: AppTab) {
        _tab.value = tab
    }

    /**
     * Stores the address first, then sets it directly, so the host is preferred before `connectTo`
     * runs. The preference collector may then set it a second time when the stored value emits.
     */
    fun connectHost(host: HidHostInfo) {
        viewModelScope.launch {
            prefs.setPreferredHostAddress(host.address)
            hid.setPreferredHost(host.address)
            hid.connectTo(host.device)
        }
    }

    fun disconnect() {
        hid.disconnect()
    }

    fun refreshBondedHosts() {
        _bondedHosts.value = hid.getBondedHosts()
    }

    fun setLanguage(lang: KeyboardLanguage) {
        viewModelScope.launch {
            prefs.setLanguage(lang)
        }
    }

    /**
     * Applies the value to the mouse right after saving, in addition to the `mouseSensitivity`
     * collector in init.
     */
    fun setMouseSensitivity(value: Float) {
        viewModelScope.launch {
            prefs.setMouseSensitivity(value)
            hid.mouse.sensitivity = value
        }
    }

    fun setGamingMode(enabled: Boolean) {
        viewModelScope.launch {
            prefs.setGamingMode(enabled)
        }
    }

    /**
     * Changes UI state only; the keyboard's sticky modifiers are not touched.
     */
    fun togglePresentationMode() {
        _presentationMode.update { !it }
    }

    // Modifier keys
    fun toggleShift() {
        // Toggles before syncing, so `activeModifiers` reads the new value. The same order holds
        // in the other three toggles.
        _shiftOn.update { !it }
        syncModifiers()
    }

    fun toggleCtrl() {
        _ctrlOn.update { !it }
        syncModifiers()
    }

    fun toggleAlt() {
        _altOn.update { !it }
        syncModifiers()
    }

    fun toggleGui() {
        _guiOn.update { !it }
        syncModifiers()
    }

    /**
     * The label fills both `KeyDef` fields. Shift is passed separately, so the mapper can pick the
     * shifted form for the current language.
     */
    fun typeKey(label: String) {
        val key = KeyDef(label, label)
        KeyboardLayoutMapper.typeKey(hid.keyboard, uiState.value.language, key, _shiftOn.value)
    }

    fun sendText(text: String) {
        KeyboardLayoutMapper.typeString(hid.keyboard, uiState.value.language, text, _shiftOn.value)
    }

    fun sendBrowserShortcut(key: MediaKey) {
        hid.keyboard.sendMediaKey(key)
    }

    /**
     * Clears all four flags, then syncs once, so the keyboard receives a single zero mask.
     */
    fun resetModifiers() {
        _shiftOn.value = false
        _ctrlOn.value = false
        _altOn.value = false
        _guiOn.value = false
        syncModifiers()
    }

    /**
     * With Ctrl and Shift on, the tap carries `LEFT_CTRL or LEFT_SHIFT`. With `withModifiers`
     * false it carries 0, whatever the toggles are.
     */
    fun tapSpecial(keyCode: Byte, withModifiers: Boolean = true) {
        val mods = if (withModifiers) activeModifiers() else 0.toByte()
        hid.keyboard.tapKey(keyCode, mods)
    }

    fun runMacro(macro: Macro) {
        MacroShortcuts.execute(hid.keyboard, macro)
    }

    fun pasteFromPhoneClipboard() {
        val clipboard = getApplication<Application>()
            .getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Reads only the first clip item, and `coerceToText` turns non-text items into text. If
        // there is no clip, nothing is typed.
        val text = clipboard.primaryClip?.getItemAt(0)?.coerceToText(getApplication())?.toString()
        if (text != null) {
            viewModelScope.launch {
                // Typed in a coroutine with `delayMs = 5L`; `insertEmoji` uses 10L.
                hid.keyboard.typeText(text, delayMs = 5L)
            }
        }
    }

    fun insertEmoji(emoji: String) {
        viewModelScope.launch {
            hid.keyboard.typeText(emoji, delayMs = 10L)
        }
    }

    // Mouse
    fun moveMouse(dx: Float, dy: Float) {
        // Gaming mode comes from `uiState.value`, so it holds the default until `uiState` has
        // emitted.
        hid.mouse.move(dx, dy, uiState.value.gamingMode)
    }

    fun scrollMouse(delta: Int) {
        hid.mouse.scroll(delta)
    }

    fun leftClick() = hid.mouse.leftClick()

    fun rightClick() = hid.mouse.rightClick()

    fun doubleClick() = hid.mouse.doubleClick()

    // Voice
    fun startVoicePushToTalk() {
        voiceController.startPushToTalk()
    }

    fun startVoiceContinuous() {
        voiceController.startContinuous()
    }

    fun stopVoice() {
        voiceController.stop()
    }

    fun keyboardRows(): List<List<KeyDef>> =
        KeyboardLayouts.rows(uiState.value.language)

    fun isRtlKeyboard(): Boolean =
        KeyboardLayouts.isRtl(uiState.value.language)

    /**
     * Builds the modifier bitmask from the four flags. For example, Alt plus GUI gives `LEFT_ALT
     * or LEFT_GUI`, and with no flags set the result is 0.
     */
    private fun activeModifiers(): Byte {
        var m = 0
        if (_ctrlOn.value) m = m or HidModifiers.LEFT_CTRL.toInt()
        if (_shiftOn.value) m = m or HidModifiers.LEFT_SHIFT.toInt()
        if (_altOn.value) m = m or HidModifiers.LEFT_ALT.toInt()
        if (_guiOn.value) m = m or HidModifiers.LEFT_GUI.toInt()
        return m.toByte()
    }

    private fun syncModifiers() {
        hid.keyboard.setStickyModifiers(activeModifiers())
    }

    /**
     * Destroys the voice controller before the base class clears, so recognition stops when the
     * ViewModel goes away.
     */
    override fun onCleared() {
        voiceController.destroy()
        super.onCleared()
    }

    /**
     * Carries the inner combine's result into `uiState`; it is not exposed outside this class.
     */
    private data class CoreState(
        val tab: AppTab,
        val connectionState: HidConnectionState,
        val connectedHost: HidHostInfo?,
        val bondedHosts: List<HidHostInfo>,
        val modifierPrefs: ModifierPrefs
    )

    /**
     * Holds the eight values from `prefsFlow` in the same order as the array indices.
     */
    private data class ModifierPrefs(
        val language: KeyboardLanguage,
        val mouseSensitivity: Float,
        val gamingMode: Boolean,
        val shiftOn: Boolean,
        val ctrlOn: Boolean,
        val altOn: Boolean,
        val guiOn: Boolean,
        val presentationMode: Boolean
    )
}
