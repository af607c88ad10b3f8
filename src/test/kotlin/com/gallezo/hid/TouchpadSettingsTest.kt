/*
 * Drives the touchpad and Settings screens with Compose test input on a connected app. It checks
 * mouse reports, read as (buttons, x, y, wheel), key presses and saved preferences.
 */
package com.gallezo.hid

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipeUp
import com.gallezo.hid.data.KeyboardLanguage
import com.gallezo.hid.data.PreferencesRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TouchpadSettingsTest : AppTest() {

    @Test
    fun touchpadGesturesMoveClickAndScroll() {
        connect()
        click("Touchpad")
        val pad = compose.onNodeWithContentDescription("Touchpad")
        pad.performTouchInput { swipeRight() }
        idle()
        // A right swipe sends only reports with no buttons and positive x.
        assertTrue(mouse().isNotEmpty() && mouse().all { it[0] == 0 && it[1] > 0 })
        computer.reports.clear()
        pad.performTouchInput { click() }
        idle()
        pad.performTouchInput { doubleClick() }
        idle()
        pad.performTouchInput { longClick() }
        idle()
        val clicks = listOf(listOf(1, 0, 0, 0), listOf(0, 0, 0, 0))
        val rightClick = listOf(listOf(2, 0, 0, 0), listOf(0, 0, 0, 0))
        // A tap gives one left press-release, a double tap gives two, and a long press gives one
        // right-button pair.
        assertEquals(clicks + clicks + clicks + rightClick, mouse())
        computer.reports.clear()
        compose.onNodeWithContentDescription("Scroll").performTouchInput { swipeUp() }
        idle()
        // An upward swipe on the scroll strip gives only positive wheel values.
        assertTrue(mouse().isNotEmpty() && mouse().all { it[3] > 0 })
    }

    @Test
    fun settingsReachTheMouseAndThePreferences() {
        connect()
        click("Settings")
        // The slider is found by its SetProgress action and set to 2.5.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(2.5f) }
        // The first toggleable on Settings is the one whose click makes gamingMode true, so the
        // order of the toggles matters.
        compose.onAllNodes(isToggleable())[0].performClick()
        viewModel.setLanguage(KeyboardLanguage.ARABIC)
        val prefs = PreferencesRepository(app)
        // Polls the DataStore until both writes have landed.
        await { runBlocking { prefs.gamingMode.first() && prefs.language.first() == KeyboardLanguage.ARABIC } }
        assertEquals(2.5f, runBlocking { prefs.mouseSensitivity.first() })
        compose.onNodeWithText("Mouse sensitivity: 2.5").assertExists()
        viewModel.moveMouse(10f, 0f)
        // 10 times sensitivity 2.5 gives x 25.
        assertEquals(listOf(0, 25, 0, 0), mouse().last())
    }

    @Test
    fun presentationModeAddsSlideKeysToTheTouchpad() {
        connect()
        click("Settings")
        // The second toggleable turns on the mode that adds the slide keys to the touchpad.
        compose.onAllNodes(isToggleable())[1].performClick()
        click("Touchpad")
        click("Next slide")
        click("Previous slide")
        // Next slide and Previous slide press their keys with no modifier.
        assertEquals(listOf(0 to 0x4F, 0 to 0x50), keys())
    }
}
