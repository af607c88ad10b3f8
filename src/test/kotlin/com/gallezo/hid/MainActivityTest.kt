package com.gallezo.hid

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.gallezo.hid.bluetooth.HidConnectionState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun startShowsTabBarAndSwitchesTabs() {
        val app = TestApp().launch()
        compose.onNodeWithText("Status: waiting").assertExists()
        compose.onNodeWithText("Keyboard").performClick()
        compose.onNodeWithText("Shift").assertExists()
        compose.onNodeWithText("Touchpad").performClick()
        compose.onNodeWithText("Left").assertExists()
        compose.onNodeWithText("Voice").performClick()
        compose.onNodeWithText("Voice typing").assertExists()
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Gaming mode").assertExists()
        assertEquals(HidConnectionState.WAITING, app.app.hidManager.connectionState.value)
    }
}
