/*
 * Translates a character into the key code and modifiers a US keyboard needs to type it, or null
 * when it has no key. Lookups run in a fixed order: newline, tab and space, then shifted digits,
 * shifted symbols and plain symbols, then letters and digits via HidKeyCodes.
 */
package com.gallezo.hid.bluetooth

object UsLayoutMapping {
    private fun shiftedDigit(c: Char): KeyMapping {
        return KeyMapping(HidKeyCodes.digitKey(c)!!, HidModifiers.LEFT_SHIFT)
    }

    /**
     * Built when the object is first used; '@' becomes the digit key for '2' held with LEFT_SHIFT.
     */
    private val shiftedDigits = mapOf(
        '!' to shiftedDigit('1'),
        '@' to shiftedDigit('2'),
        '#' to shiftedDigit('3'),
        '$' to shiftedDigit('4'),
        '%' to shiftedDigit('5'),
        '^' to shiftedDigit('6'),
        '&' to shiftedDigit('7'),
        '*' to shiftedDigit('8'),
        '(' to shiftedDigit('9'),
        ')' to shiftedDigit('0')
    )

    private val symbolMap = mapOf(
        '-' to 45.toByte(),
        '=' to 46.toByte(),
        '[' to 47.toByte(),
        ']' to 48.toByte(),
        '\\' to 49.toByte(),
        ';' to 51.toByte(),
        '\'' to 52.toByte(),
        '`' to 53.toByte(),
        ',' to 54.toByte(),
        '.' to 55.toByte(),
        '/' to 56.toByte()
    )

    /**
     * Each entry reuses a symbolMap code with LEFT_SHIFT, because both characters share a key: '_'
     * and '-' both use 45.
     */
    private val shiftedSymbols = mapOf(
        '_' to KeyMapping(45, HidModifiers.LEFT_SHIFT),
        '+' to KeyMapping(46, HidModifiers.LEFT_SHIFT),
        '{' to KeyMapping(47, HidModifiers.LEFT_SHIFT),
        '}' to KeyMapping(48, HidModifiers.LEFT_SHIFT),
        '|' to KeyMapping(49, HidModifiers.LEFT_SHIFT),
        ':' to KeyMapping(51, HidModifiers.LEFT_SHIFT),
        '"' to KeyMapping(52, HidModifiers.LEFT_SHIFT),
        '~' to KeyMapping(53, HidModifiers.LEFT_SHIFT),
        '<' to KeyMapping(54, HidModifiers.LEFT_SHIFT),
        '>' to KeyMapping(55, HidModifiers.LEFT_SHIFT),
        '?' to KeyMapping(56, HidModifiers.LEFT_SHIFT)
    )

    fun map(ch: Char): KeyMapping? {
        return when (ch) {
            '\n' -> KeyMapping(40, 0)
            '\t' -> KeyMapping(43, 0)
            ' ' -> KeyMapping(44, 0)
            else -> when {
                shiftedDigits.containsKey(ch) -> shiftedDigits[ch]
                shiftedSymbols.containsKey(ch) -> shiftedSymbols[ch]
                // The containsKey check just before this makes the non-null assertion hold.
                symbolMap.containsKey(ch) -> KeyMapping(symbolMap[ch]!!, 0)
                ch.isLetter() -> {
                    // A letter off the US layout (é, х) has no key and maps to null, like any
                    // other unmapped character, so callers drop it instead of crashing.
                    val code = HidKeyCodes.letterKey(ch) ?: return null
                    // 'A' is sent with LEFT_SHIFT and 'a' without it.
                    val mods = if (ch.isUpperCase()) HidModifiers.LEFT_SHIFT else 0.toByte()
                    KeyMapping(code, mods)
                }
                ch.isDigit() -> {
                    val keyCode = HidKeyCodes.digitKey(ch) ?: return null
                    KeyMapping(keyCode)
                }
                else -> null
            }
        }
    }
}
