/*
 * Single-bit flags for the keyboard report's modifier byte, combined with or; RIGHT_GUI needs
 * toByte because 0x80 exceeds Byte's signed range.
 */
package com.gallezo.hid.bluetooth

object HidModifiers {
    const val LEFT_CTRL: Byte = 0x01
    const val LEFT_SHIFT: Byte = 0x02
    const val LEFT_ALT: Byte = 0x04
    const val LEFT_GUI: Byte = 0x08
    const val RIGHT_CTRL: Byte = 0x10
    const val RIGHT_SHIFT: Byte = 0x20
    const val RIGHT_ALT: Byte = 0x40
    const val RIGHT_GUI: Byte = 0x80.toByte()
}
