package com.gallezo.hid.domain

import com.gallezo.hid.data.KeyboardLanguage

/**
 * On-screen key rows: digits, then three letter rows in US key order. Other languages take the
 * labels of KeyboardLayoutMapper's position map, so every key types at its US position.
 */
object KeyboardLayouts {
    private val digits = "1234567890".map(Char::toString)

    fun rows(language: KeyboardLanguage): List<List<KeyDef>> {
        val letters = if (language == KeyboardLanguage.ENGLISH) {
            listOf("qwertyuiop", "asdfghjkl", "zxcvbnm").map { row -> row.map(Char::toString) }
        } else {
            KeyboardLayoutMapper.positionLabels(language).let {
                listOf(it.subList(0, 10), it.subList(10, 20), it.subList(20, it.size))
            }
        }
        return (listOf(digits) + letters).map { row -> row.map { KeyDef(it, it) } }
    }

    fun isRtl(language: KeyboardLanguage): Boolean =
        language == KeyboardLanguage.HEBREW || language == KeyboardLanguage.ARABIC
}
