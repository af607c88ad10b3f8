package com.gallezo.hid.bluetooth

/**
 * Media and browser keys, each sent as one keyboard chord: (modifiers, key code).
 */
enum class MediaKey(val hidChord: Pair<Byte, Byte>) {
    MUTE(0.toByte() to 0x7F),
    VOLUME_UP(0.toByte() to 0x80.toByte()),
    VOLUME_DOWN(0.toByte() to 0x81.toByte()),
    BROWSER_BACK(HidModifiers.LEFT_ALT to 0x50),
    BROWSER_FORWARD(HidModifiers.LEFT_ALT to 0x4F),
    BROWSER_REFRESH(0.toByte() to 0x3E),
}
