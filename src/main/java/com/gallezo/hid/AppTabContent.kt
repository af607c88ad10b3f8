package com.gallezo.hid

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.gallezo.hid.ui.AppTab
import com.gallezo.hid.ui.MainUiState
import com.gallezo.hid.ui.MainViewModel
import com.gallezo.hid.ui.screens.HomeScreen
import com.gallezo.hid.ui.screens.KeyboardScreen
import com.gallezo.hid.ui.screens.SettingsScreen
import com.gallezo.hid.ui.screens.TouchpadScreen
import com.gallezo.hid.ui.screens.VoiceScreen

/** Root tab switch: composes the screen for the selected tab. */
private class AppTabContent(
    private val state: MainUiState,
    private val viewModel: MainViewModel,
) {
    /**
     * Declared on AnimatedContentScope so it can be called from an AnimatedContent content lambda
     * keyed by tab. The body never uses the scope itself.
     */
    @Composable
    fun AnimatedContentScope.invoke(tab: AppTab) {
        // Each AppTab value needs its own branch here, so adding a tab means adding a screen
        // below.
        when (tab) {
            // Every screen gets the same MainUiState snapshot. User actions go back to the view
            // model through callbacks rather than by changing that state here.
            AppTab.HOME -> HomeScreen(
                settings = state,
                onGrantBle = viewModel::requestBlePermissions,
                onGrantMic = viewModel::requestMicPermission,
                onGrantNotifications = viewModel::requestNotificationPermission,
            )
            // keyboardRows() and isRtlKeyboard() are read again every time this branch recomposes,
            // so the rows and mirroring follow the view model's current layout rather than a
            // cached copy.
            AppTab.KEYBOARD -> KeyboardScreen(
                settings = state,
                rows = viewModel.keyboardRows(),
                mirrorRtl = viewModel.isRtlKeyboard(),
                onChar = viewModel::tapChar,
                onText = viewModel::sendText,
                onSpecial = { viewModel.tapSpecial(it) },
                onToggleShift = viewModel::toggleShift,
                onToggleCtrl = viewModel::toggleCtrl,
                onToggleAlt = viewModel::toggleAlt,
                onToggleWin = viewModel::toggleWin,
                onBrowserShortcut = viewModel::sendBrowserShortcut,
                onResetModifiers = viewModel::resetModifiers,
            )
            AppTab.TOUCHPAD -> TouchpadScreen(
                settings = state,
                onTouchDown = viewModel::touchDown,
                onTouchMove = viewModel::touchMove,
                onTouchUp = viewModel::touchUp,
                onRelease = viewModel::releaseMouse,
                onToggleSensitivity = viewModel::toggleSensitivity,
                onToggleInvertScroll = viewModel::toggleInvertScroll,
                onSetLastNLevel = viewModel::setLastNLevel,
            )
            AppTab.VOICE -> VoiceScreen(
                settings = state,
                onToggleVoiceMouseClick = viewModel::toggleVoiceMouseClick,
                onToggleVoiceAutoBoost = viewModel::toggleVoiceAutoBoost,
                onToggleVoiceAutoMagnify = viewModel::toggleVoiceAutoMagnify,
                onSubmitProviderKey = viewModel::submitProviderKey,
                onShowMicPicker = viewModel::showMicDevicePicker,
            )
            AppTab.SETTINGS -> SettingsScreen(
                settings = state,
                onToggleHaptic = viewModel::toggleHaptic,
                onToggleKeepAwake = viewModel::toggleKeepAwake,
                // Ignores the new value.
                onToggleKeepAudioStreaming = { },
            )
        }
    }
}
