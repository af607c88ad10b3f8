/*
 * Checks the senders, the mappers and the voice command processor without Android. send records
 * each report as (report id, bytes as ints), and the keyboard sender writes through it. keys keeps
 * only reports whose third byte is non-zero, that is, a pressed key.
 */
package com.gallezo.hid

import com.gallezo.hid.bluetooth.HidKeyboardSender
import com.gallezo.hid.bluetooth.HidMouseSender
import com.gallezo.hid.bluetooth.KeyMapping
import com.gallezo.hid.bluetooth.UsLayoutMapping
import com.gallezo.hid.data.KeyboardLanguage
import com.gallezo.hid.domain.KeyDef
import com.gallezo.hid.domain.KeyboardLayoutMapper
import com.gallezo.hid.domain.KeyboardLayouts
import com.gallezo.hid.domain.VoiceCommandProcessor
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the jobs rest on, without a device: each sender writes into a list. */
class RulesTest {
    private val sent = mutableListOf<Pair<Int, List<Int>>>()
    /**
     * Bytes become signed ints, so keys masks the code with 0xFF but leaves the modifier as it is.
     */
    private val send = { id: Int, data: ByteArray -> sent.add(id to data.map(Byte::toInt)) }
    private val keyboard = HidKeyboardSender(send)

    /** Pressed keys as (modifiers, key code). */
    private fun keys() = sent.filter { it.second[2] != 0 }.map { it.second[0] to (it.second[2] and 0xFF) }

    @Test
    fun keyboardLayoutMapperRules() {
        // Hebrew 1 gives 0x1E and Hebrew - gives 45, the codes of those US keys; shifted a gives 2
        // to 0x04; A!\n makes three presses, and "ж б" makes three with the space included.
        KeyboardLayoutMapper.typeKey(keyboard, KeyboardLanguage.HEBREW, KeyDef("1", "1"), false)
        KeyboardLayoutMapper.typeKey(keyboard, KeyboardLanguage.ENGLISH, KeyDef("a", "a"), true)
        KeyboardLayoutMapper.typeKey(keyboard, KeyboardLanguage.HEBREW, KeyDef("-", "-"), false)
        KeyboardLayoutMapper.typeString(keyboard, KeyboardLanguage.ENGLISH, "A!\n", false)
        KeyboardLayoutMapper.typeString(keyboard, KeyboardLanguage.RUSSIAN, "ж б", false)
        assertEquals(
            listOf(0 to 0x1E, 2 to 0x04, 0 to 45, 2 to 0x04, 2 to 0x1E, 0 to 0x28, 0 to 0x33, 0 to 0x2C, 0 to 0x36),
            keys()
        )
    }

    @Test
    fun everyLayoutKeyTypesAScancode() {
        for (language in KeyboardLanguage.entries) {
            val rows = KeyboardLayouts.rows(language)
            // In every language the first two rows hold ten keys each.
            assertEquals(listOf(10, 10), rows.take(2).map { it.size })
            sent.clear()
            rows.flatten().forEach { KeyboardLayoutMapper.typeKey(keyboard, language, it, false) }
            // Each key makes exactly one press, and no two keys share a (modifiers, code) pair.
            assertEquals(rows.flatten().size, keys().size)
            assertEquals(rows.flatten().size, keys().distinct().size)
        }
        assertEquals(listOf(true, true), listOf(KeyboardLanguage.HEBREW, KeyboardLanguage.ARABIC).map(KeyboardLayouts::isRtl))
        assertEquals(false, KeyboardLayouts.isRtl(KeyboardLanguage.RUSSIAN))
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun voiceCommandRules() = runTest {
        // Passing the test scope lets advanceUntilIdle run whatever the processor launches.
        val voice = VoiceCommandProcessor(keyboard, this)
        val typed = mutableListOf<String>()
        // Hello New Line types Hello and presses 0x28; Center stays text, so a command word inside
        // a longer word is not matched; "  just words " passes with its spaces.
        voice.processPartial("Hello New Line", typed::add)
        voice.processPartial("Center", typed::add)
        voice.processPartial("  just words ", typed::add)
        voice.setLanguage(KeyboardLanguage.HEBREW)
        // After the switch to Hebrew, the trailing Hebrew word with its period acts as a command
        // and gives the 0x2A press; commands never reach the typed callback.
        voice.processPartial("שלום מחק.", typed::add)
        advanceUntilIdle()
        assertEquals(listOf("Hello", "Center", "  just words ", "שלום"), typed)
        assertEquals(listOf(0 to 0x28, 0 to 0x2A), keys())

        sent.clear()
        voice.setLanguage(KeyboardLanguage.ENGLISH)
        // Eight characters give six presses, and the fifth carries modifier 2.
        voice.typeDictation("ok .  go")
        advanceUntilIdle()
        assertEquals(listOf(0x12, 0x0E, 0x37, 0x2C, 0x0A, 0x12), keys().map { it.second })
        assertEquals(2, keys()[4].first)
    }

    @Test
    fun usLayoutMappingRules() {
        // '!' is Shift (2) on the key Hebrew 1 used (0x1E), '_' is Shift on the key '-' uses, and
        // characters outside the US layout map to null.
        assertEquals(KeyMapping(0x1E, 2), UsLayoutMapping.map('!'))
        assertEquals(KeyMapping(45, 2), UsLayoutMapping.map('_'))
        assertEquals(KeyMapping(45, 0), UsLayoutMapping.map('-'))
        assertEquals(KeyMapping(0x1D, 2), UsLayoutMapping.map('Z'))
        assertEquals(KeyMapping(0x27, 0), UsLayoutMapping.map('0'))
        assertEquals(listOf(null, null, null), listOf('€', 'é', '٣').map(UsLayoutMapping::map))
    }

    @Test
    fun mouseSenderRules() {
        // The first 0.4 sends nothing; the second brings the total to 0.8, and one report with x 1
        // goes out. In gaming mode, 500 and -500 clamp to 127 and -127, and scroll -300 gives
        // -127. A double click is two press-release pairs, and a drag holds button 1 through the
        // move until dragEnd releases it.
        val mouse = HidMouseSender(send)
        mouse.move(0.4f, 0f)
        assertEquals(0, sent.size)
        mouse.move(0.4f, 0f)
        mouse.move(500f, -500f, gamingMode = true)
        mouse.scroll(-300)
        mouse.doubleClick()
        mouse.dragStart()
        mouse.move(3f, 0f, gamingMode = true)
        mouse.dragEnd()
        assertEquals(
            listOf(listOf(0, 1, 0, 0), listOf(0, 127, -127, 0), listOf(0, 0, 0, -127)) +
                List(2) { listOf(listOf(1, 0, 0, 0), listOf(0, 0, 0, 0)) }.flatten() +
                listOf(listOf(1, 0, 0, 0), listOf(1, 3, 0, 0), listOf(0, 0, 0, 0)),
            sent.map { it.second }
        )
        assertEquals(setOf(2), sent.map { it.first }.toSet())
    }
}
