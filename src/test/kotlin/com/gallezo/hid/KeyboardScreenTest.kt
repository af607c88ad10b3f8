/*
 * Each test connects, opens the Keyboard tab, clicks controls and compares keys(), the (modifiers,
 * key code) of every press, in click order.
 */
package com.gallezo.hid

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class KeyboardScreenTest : AppTest() {
    @Before
    fun openKeyboard() {
        connect()
        click("Keyboard")
    }

    @Test
    fun keyTapTypesAtTheUsPositionOfTheChosenLanguage() {
        // Switching language with HE sends nothing, so q, ק and 1 give the three entries.
        click("q")
        click("HE")
        // Waits for the Hebrew labels, which appear only after the language change has gone
        // through state.
        await { compose.onAllNodes(hasText("ק")).fetchSemanticsNodes().isNotEmpty() }
        click("ק")
        click("1")
        assertEquals(listOf(0 to 0x14, 0 to 0x08, 0 to 0x1E), keys())
        // The last report is all zeros, the release that follows a press.
        assertEquals(List(8) { 0 }, computer.reports.last().second.map(Byte::toInt))
    }

    @Test
    fun modifierTogglesStickUntilReset() {
        click("Ctrl")
        click("Shift")
        click("c")
        click("Reset")
        click("c")
        // Ctrl and Shift combine into modifier 0x03 on the first c; after Reset the same key goes
        // out with 0.
        assertEquals(listOf(0x03 to 0x06, 0 to 0x06), keys())
    }

    @Test
    fun specialKeysCarryTheToggles() {
        click("Enter")
        click("Alt")
        click("Tab")
        click("↑")
        // Alt, toggled once, stays on for both Tab and ↑, and each is sent with 0x04.
        assertEquals(listOf(0 to 0x28, 0x04 to 0x2B, 0x04 to 0x52), keys())
    }

    @Test
    fun macroSendsItsChord() {
        click("Copy")
        click("Alt+Tab")
        click("Print Screen")
        assertEquals(listOf(0x01 to 0x06, 0x04 to 0x2B, 0 to 0x46), keys())
    }

    @Test
    fun mediaAndBrowserShortcutsSendTheirChords() {
        click("Volume up")
        click("Browser back")
        assertEquals(listOf(0 to 0x80, 0x04 to 0x50), keys())
    }

    @Test
    fun textEmoticonAndPhoneClipboardAreTyped() {
        compose.onNodeWithText("Text to type").performTextInput("Hi!")
        click("Send")
        click(":)")
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", "ok"))
        click("Paste from phone")
        // Seven presses: three for Hi!, two for :) and two for the pasted ok; Shift (0x02) goes
        // with H, ! and both emoticon characters.
        assertEquals(
            listOf(0x02 to 0x0B, 0 to 0x0C, 0x02 to 0x1E, 0x02 to 0x33, 0x02 to 0x27, 0 to 0x12, 0 to 0x0E),
            keys()
        )
    }
}
