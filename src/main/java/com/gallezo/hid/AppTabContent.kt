/*
 * Maps each AppTab value to one screen composable and connects that screen's callbacks to
 * MainViewModel methods. The same MainUiState goes to every screen as read-only input, and user
 * actions flow back only through the view model references. The state is a constructor property,
 * so showing newer state means building a new AppTabContent.
 */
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
class AppTabContent(
    private val state: MainUiState,
    private val viewModel: MainViewModel,
) {
    /**
     * As an extension on AnimatedContentScope, this can only be called where that receiver is in
     * scope, such as an AnimatedContent content lambda that supplies the tab being shown.
     */
    @Composable
    fun AnimatedContentScope.invoke(tab: AppTab) {
        // Every AppTab constant has a branch here, so adding a constant means adding its screen
        // here too.
        when (tab) {
            AppTab.HOME -> HomeScreen(
                settings = state,
                onConnect = viewModel::connectHost,
                onDisconnect = viewModel::disconnect,
                onRefresh = viewModel::refreshBondedHosts,
            )
            // keyboardRows() and isRtlKeyboard() are called during composition, so they run again
            // on each recomposition of this branch. The screen's Win toggle is wired to toggleGui.
            AppTab.KEYBOARD -> KeyboardScreen(
                settings = state,
                rows = viewModel.keyboardRows(),
                mirrorRtl = viewModel.isRtlKeyboard(),
                onChar = viewModel::typeKey,
                onText = viewModel::sendText,
                onSpecial = { viewModel.tapSpecial(it) },
                onToggleShift = viewModel::toggleShift,
                onToggleCtrl = viewModel::toggleCtrl,
                onToggleAlt = viewModel::toggleAlt,
                onToggleWin = viewModel::toggleGui,
                onBrowserShortcut = viewModel::sendBrowserShortcut,
                onResetModifiers = viewModel::resetModifiers,
                onLanguage = viewModel::setLanguage,
                onMacro = viewModel::runMacro,
                onPasteClipboard = viewModel::pasteFromPhoneClipboard,
                onEmoji = viewModel::insertEmoji,
            )
            // Special keys from the touchpad go through the same tapSpecial call as the
            // keyboard's.
            AppTab.TOUCHPAD -> TouchpadScreen(
                settings = state,
                onTouchMove = viewModel::moveMouse,
                onTap = viewModel::leftClick,
                onDoubleTap = viewModel::doubleClick,
                onRightClick = viewModel::rightClick,
                onScroll = viewModel::scrollMouse,
                onSpecial = { viewModel.tapSpecial(it) },
            )
            // Both the push-to-talk release and the general stop button call stopVoice.
            AppTab.VOICE -> VoiceScreen(
                state = state,
                onLanguage = viewModel::setLanguage,
                onPushToTalkStart = viewModel::startVoicePushToTalk,
                onPushToTalkStop = viewModel::stopVoice,
                onContinuousStart = viewModel::startVoiceContinuous,
                onStop = viewModel::stopVoice,
            )
            AppTab.SETTINGS -> SettingsScreen(
                settings = state,
                onMouseSensitivity = viewModel::setMouseSensitivity,
                onGamingMode = viewModel::setGamingMode,
                onTogglePresentationMode = viewModel::togglePresentationMode,
            )
        }
    }
}
