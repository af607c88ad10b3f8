package com.gallezo.hid.bluetooth

/**
 * US keyboard usage ids (HID usage page 0x07) for letters, digits and the three punctuation keys
 * that the language position maps name by their US character.
 */
object HidKeyCodes {
    fun letterKey(ch: Char): Byte? = when (val c = ch.lowercaseChar()) {
        in 'a'..'z' -> (0x04 + (c - 'a')).toByte()
        ';' -> 0x33
        ',' -> 0x36
        '.' -> 0x37
        else -> null
    }

    fun digitKey(ch: Char): Byte? = when (ch) {
        in '1'..'9' -> (0x1E + (ch - '1')).toByte()
        '0' -> 0x27
        else -> null
    }
}
