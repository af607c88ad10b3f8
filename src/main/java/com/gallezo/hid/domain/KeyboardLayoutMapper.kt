package com.gallezo.hid.domain

import com.gallezo.hid.bluetooth.HidKeyCodes
import com.gallezo.hid.bluetooth.HidKeyboardSender
import com.gallezo.hid.bluetooth.HidModifiers
import com.gallezo.hid.bluetooth.UsLayoutMapping
import com.gallezo.hid.data.KeyboardLanguage

object KeyboardLayoutMapper {

    // ── Hebrew ────────────────────────────────────────────────────────────────
    // Keys are the Hebrew key labels; values are the scancode of the physical
    // key at the same position on a US QWERTY keyboard.
    private val hebrewPosition: Map<String, Byte> = mapOf(
        // Row 0
        "/"  to HidKeyCodes.letterKey('q'),
        "'"  to HidKeyCodes.letterKey('w'),
        "ק"  to HidKeyCodes.letterKey('e'),
        "ר"  to HidKeyCodes.letterKey('r'),
        "א"  to HidKeyCodes.letterKey('t'),
        "ט"  to HidKeyCodes.letterKey('y'),
        "ו"  to HidKeyCodes.letterKey('u'),
        "ן"  to HidKeyCodes.letterKey('i'),
        "ם"  to HidKeyCodes.letterKey('o'),
        "פ"  to HidKeyCodes.letterKey('p'),
        // Row 1
        "ש"  to HidKeyCodes.letterKey('a'),
        "ד"  to HidKeyCodes.letterKey('s'),
        "ג"  to HidKeyCodes.letterKey('d'),
        "כ"  to HidKeyCodes.letterKey('f'),
        "ע"  to HidKeyCodes.letterKey('g'),
        "י"  to HidKeyCodes.letterKey('h'),
        "ח"  to HidKeyCodes.letterKey('j'),
        "ל"  to HidKeyCodes.letterKey('k'),
        "ך"  to HidKeyCodes.letterKey('l'),
        "ף"  to HidKeyCodes.letterKey(';'),
        // Row 2
        "ז"  to HidKeyCodes.letterKey('z'),
        "ס"  to HidKeyCodes.letterKey('x'),
        "ב"  to HidKeyCodes.letterKey('c'),
        "ה"  to HidKeyCodes.letterKey('v'),
        "נ"  to HidKeyCodes.letterKey('b'),
        "מ"  to HidKeyCodes.letterKey('n'),
        "צ"  to HidKeyCodes.letterKey('m'),
        "ת"  to HidKeyCodes.letterKey(','),
        "ץ"  to HidKeyCodes.letterKey('.'),
    ).mapValues { it.value!! }

    // ── Russian ───────────────────────────────────────────────────────────────
    private val russianPosition: Map<String, Byte> = mapOf(
        "й" to HidKeyCodes.letterKey('q'),
        "ц" to HidKeyCodes.letterKey('w'),
        "у" to HidKeyCodes.letterKey('e'),
        "к" to HidKeyCodes.letterKey('r'),
        "е" to HidKeyCodes.letterKey('t'),
        "н" to HidKeyCodes.letterKey('y'),
        "г" to HidKeyCodes.letterKey('u'),
        "ш" to HidKeyCodes.letterKey('i'),
        "щ" to HidKeyCodes.letterKey('o'),
        "з" to HidKeyCodes.letterKey('p'),
        "ф" to HidKeyCodes.letterKey('a'),
        "ы" to HidKeyCodes.letterKey('s'),
        "в" to HidKeyCodes.letterKey('d'),
        "а" to HidKeyCodes.letterKey('f'),
        "п" to HidKeyCodes.letterKey('g'),
        "р" to HidKeyCodes.letterKey('h'),
        "о" to HidKeyCodes.letterKey('j'),
        "л" to HidKeyCodes.letterKey('k'),
        "д" to HidKeyCodes.letterKey('l'),
        "ж" to HidKeyCodes.letterKey(';'),
        "я" to HidKeyCodes.letterKey('z'),
        "ч" to HidKeyCodes.letterKey('x'),
        "с" to HidKeyCodes.letterKey('c'),
        "м" to HidKeyCodes.letterKey('v'),
        "и" to HidKeyCodes.letterKey('b'),
        "т" to HidKeyCodes.letterKey('n'),
        "ь" to HidKeyCodes.letterKey('m'),
        "б" to HidKeyCodes.letterKey(','),
        "ю" to HidKeyCodes.letterKey('.'),
    ).mapValues { it.value!! }

    // ── Arabic ────────────────────────────────────────────────────────────────
    private val arabicPosition: Map<String, Byte> = mapOf(
        "ض" to HidKeyCodes.letterKey('q'),
        "ص" to HidKeyCodes.letterKey('w'),
        "ث" to HidKeyCodes.letterKey('e'),
        "ق" to HidKeyCodes.letterKey('r'),
        "ف" to HidKeyCodes.letterKey('t'),
        "غ" to HidKeyCodes.letterKey('y'),
        "ع" to HidKeyCodes.letterKey('u'),
        "ه" to HidKeyCodes.letterKey('i'),
        "خ" to HidKeyCodes.letterKey('o'),
        "ح" to HidKeyCodes.letterKey('p'),
        "ش" to HidKeyCodes.letterKey('a'),
        "س" to HidKeyCodes.letterKey('s'),
        "ي" to HidKeyCodes.letterKey('d'),
        "ب" to HidKeyCodes.letterKey('f'),
        "ل" to HidKeyCodes.letterKey('g'),
        "ا" to HidKeyCodes.letterKey('h'),
        "ت" to HidKeyCodes.letterKey('j'),
        "ن" to HidKeyCodes.letterKey('k'),
        "م" to HidKeyCodes.letterKey('l'),
        "ك" to HidKeyCodes.letterKey(';'),
        "ئ" to HidKeyCodes.letterKey('z'),
        "ء" to HidKeyCodes.letterKey('x'),
        "ؤ" to HidKeyCodes.letterKey('c'),
        "ر" to HidKeyCodes.letterKey('v'),
        "ى" to HidKeyCodes.letterKey('b'),
        "ة" to HidKeyCodes.letterKey('n'),
        "و" to HidKeyCodes.letterKey('m'),
        "ز" to HidKeyCodes.letterKey(','),
        "ظ" to HidKeyCodes.letterKey('.'),
    ).mapValues { it.value!! }

    // ── Public API ────────────────────────────────────────────────────────────

    /** The position map's labels in their US key order (q-p, a-;, z-.); none for English. */
    fun positionLabels(language: KeyboardLanguage): List<String> = when (language) {
        KeyboardLanguage.ENGLISH -> emptyList()
        KeyboardLanguage.HEBREW -> hebrewPosition.keys.toList()
        KeyboardLanguage.RUSSIAN -> russianPosition.keys.toList()
        KeyboardLanguage.ARABIC -> arabicPosition.keys.toList()
    }

    /**
     * Types one on-screen key in the given [language]; [shiftOn] adds the left shift modifier.
     *
     * Strategy:
     * 1. Digits → [HidKeyCodes.digitKey].
     * 2. English → [HidKeyCodes.letterKey] of the lowercased output.
     * 3. Other languages → look up the key label in the position map to get the
     *    US scancode for that physical key.
     * 4. Without a scancode, the first character of the output is typed via keyboard.typeChar().
     */
    fun typeKey(keyboard: HidKeyboardSender, language: KeyboardLanguage, key: KeyDef, shiftOn: Boolean) {
        // A digit label wins over the language, so "1" goes to the number-row key even when the
        // language is Hebrew, Russian or Arabic.
        val scancode = scancodeFor(language, key)
        if (scancode != null) {
            // When shiftOn is false no modifier is sent, so a key held for a previous character
            // does not carry over.
            val mods: Byte = if (shiftOn) HidModifiers.LEFT_SHIFT else 0x00
            keyboard.tapKey(scancode, mods)
        } else {
            // No scancode found – fall back to typing the character directly.
            val char = if (shiftOn) key.output.uppercase().firstOrNull() else key.output.lowercase().firstOrNull()
            char?.let { keyboard.typeChar(it) }
        }
    }

    private fun scancodeFor(language: KeyboardLanguage, key: KeyDef): Byte? {
        // Digits map to their number-row key.
        if (key.label.length == 1 && key.label[0].isDigit()) {
            return HidKeyCodes.digitKey(key.label[0])
        }
        return when (language) {
            // The early return covers an empty output: the key is then typed by nothing at all,
            // not even the keyboard.typeChar fallback.
            KeyboardLanguage.ENGLISH -> HidKeyCodes.letterKey(key.output.lowercase().firstOrNull() ?: return null)
            // Lookup is by label, not output. A label missing from the map, such as punctuation
            // other than "/" and "'", falls through to keyboard.typeChar.
            KeyboardLanguage.HEBREW  -> hebrewPosition[key.label]
            KeyboardLanguage.RUSSIAN -> russianPosition[key.label]
            KeyboardLanguage.ARABIC  -> arabicPosition[key.label]
        }
    }

    /**
     * Types an arbitrary [text] string character by character.
     */
    fun typeString(keyboard: HidKeyboardSender, language: KeyboardLanguage, text: String, shiftOn: Boolean) {
        // Both branches run the same loop, and per-language handling happens in typeChar. An
        // empty text sends nothing.
        if (language == KeyboardLanguage.ENGLISH) {
            for (ch in text) {
                typeChar(keyboard, language, ch, shiftOn)
            }
        } else {
            for (ch in text) {
                typeChar(keyboard, language, ch, shiftOn)
            }
        }
    }

    /**
     * Newline, tab and space are sent as fixed scancodes before any language lookup, so they work
     * the same in every language.
     */
    fun typeChar(keyboard: HidKeyboardSender, language: KeyboardLanguage, ch: Char, shiftOn: Boolean) {
        when (ch) {
            '\n' -> keyboard.tapKey(0x28)   // Enter
            '\t' -> keyboard.tapKey(0x2B)   // Tab
            ' '  -> keyboard.tapKey(0x2C)   // Space
            else -> {
                if (language == KeyboardLanguage.ENGLISH) {
                    // Use the US layout scancode mapping.
                    val cm = UsLayoutMapping.map(ch)
                    // A character with no US mapping is dropped silently. The shiftOn argument is
                    // ignored here, because the mapping supplies its own modifiers.
                    if (cm != null) keyboard.tapKey(cm.keyCode, cm.modifiers)
                } else {
                    // For non-English languages, use the position-map approach.
                    val def = KeyDef(ch.toString(), ch.toString())
                    typeKey(keyboard, language, def, shiftOn)
                }
            }
        }
    }
}
