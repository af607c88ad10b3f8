/*
 * Maps each keyboard language to the BCP 47 tag sent as the recogniser's EXTRA_LANGUAGE, and to a
 * name written in that language.
 */
package com.gallezo.hid.voice

import com.gallezo.hid.data.KeyboardLanguage

/** The recogniser's locale tag and a display name for each keyboard language. */
object VoiceLanguageConfig {
    /**
     * Both whens are exhaustive over the enum, so a new language will not compile until it has a
     * tag and a name.
     */
    fun localeTag(language: KeyboardLanguage): String = when (language) {
        KeyboardLanguage.ENGLISH -> "en-US"
        KeyboardLanguage.HEBREW -> "he-IL"
        KeyboardLanguage.RUSSIAN -> "ru-RU"
        KeyboardLanguage.ARABIC -> "ar-SA"
    }

    fun displayName(language: KeyboardLanguage): String = when (language) {
        KeyboardLanguage.ENGLISH -> "English"
        KeyboardLanguage.HEBREW -> "עברית"
        KeyboardLanguage.RUSSIAN -> "Русский"
        KeyboardLanguage.ARABIC -> "العربية"
    }
}
