package com.gallezo.hid.data

/**
 * Layout languages offered by the on-screen keyboard.
 */
enum class KeyboardLanguage {
    ENGLISH,
    HEBREW,
    /**
     * The Hebrew, Russian and Arabic entries type through US scancode positions.
     */
    RUSSIAN,
    ARABIC,
}
