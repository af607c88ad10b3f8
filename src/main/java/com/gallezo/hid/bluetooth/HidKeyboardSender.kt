/*
 * Builds eight-byte keyboard reports and hands them to the injected sendReport under report ID 1.
 * Each key action is a press report followed by releaseAll's empty report, and typeText walks a
 * string through UsLayoutMapping one character at a time.
 */
package com.gallezo.hid.bluetooth

import kotlinx.coroutines.delay

class HidKeyboardSender(
    private val sendReport: (reportId: Int, data: ByteArray) -> Boolean
) {
    private var stickyModifiers: Byte = 0

    fun setStickyModifiers(modifiers: Byte) {
        stickyModifiers = modifiers
    }

    fun tapKey(keyCode: Byte, modifiers: Byte = 0) {
        // Sticky and explicit bits are ORed, so a sticky LEFT_SHIFT (0x02) with LEFT_CTRL (0x01)
        // sends 0x03; typeChar and chord pass their own modifiers, so sticky ones don't apply to
        // them.
        val mods = (stickyModifiers.toInt() or modifiers.toInt()).toByte()
        pressKey(keyCode, mods)
        releaseAll()
    }

    fun pressKey(keyCode: Byte, modifiers: Byte = stickyModifiers) {
        sendKeyboardReport(modifiers, byteArrayOf(keyCode))
    }

    fun releaseAll() {
        sendKeyboardReport(0, byteArrayOf())
    }

    fun chord(modifiers: Byte, keyCode: Byte) {
        pressKey(keyCode, modifiers)
        releaseAll()
    }

    suspend fun typeText(text: String, delayMs: Long = 8) {
        for (ch in text) {
            typeChar(ch)
            if (delayMs > 0) delay(delayMs)
        }
    }

    fun typeChar(ch: Char) {
        // A character with no mapping is dropped silently, so typeText just skips it.
        val mapping = UsLayoutMapping.map(ch) ?: return
        pressKey(mapping.keyCode, mapping.modifiers)
        releaseAll()
    }

    fun sendMediaKey(mediaKey: MediaKey) {
        val (mods, key) = mediaKey.hidChord
        chord(mods, key)
    }

    // Boot keyboard report: modifiers, reserved byte, then up to six key codes.
    private fun sendKeyboardReport(modifiers: Byte, keys: ByteArray) {
        val report = ByteArray(8)
        report[0] = modifiers
        // Byte 1 stays zero, and any keys past the sixth are dropped.
        keys.take(6).forEachIndexed { i, key -> report[i + 2] = key }
        sendReport(1, report)
    }
}
