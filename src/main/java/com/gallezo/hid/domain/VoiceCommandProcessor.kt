/*
 * Turns recognized speech into keyboard output over a HID sender. processPartial checks whether
 * the trimmed text ends with a spoken command phrase for the current language, hands any other
 * words to the caller's dictation callback, and sends the command's key later. typeDictation types
 * text one character at a time in a coroutine and records that job in typing, so a command
 * launched afterwards waits for it before pressing its key. The language field, set by
 * setLanguage, chooses the phrase list, the matching rules and the punctuation handling.
 */
package com.gallezo.hid.domain

import com.gallezo.hid.bluetooth.HidKeyboardSender
import com.gallezo.hid.data.KeyboardLanguage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VoiceCommandProcessor(
    private val keyboard: HidKeyboardSender,
    private val scope: CoroutineScope,
) {
    /**
     * The typing coroutine reads this for each character, so changing it mid-typing affects only
     * the characters not yet sent.
     */
    private var language: KeyboardLanguage = KeyboardLanguage.ENGLISH
    private var typing: Job? = null

    fun setLanguage(lang: KeyboardLanguage) {
        language = lang
    }

    fun processPartial(text: String, onDictation: (String) -> Unit) {
        val normalized = text.trim()
        val commands = if (language == KeyboardLanguage.HEBREW) hebrewCommands else englishCommands

        // Longest phrases first so "new line" wins over shorter overlapping phrases
        val matched = commands
            .sortedByDescending { (phrase, _) -> phrase.length }
            .firstOrNull { (phrase, _) -> normalized.endsWithCommand(phrase) }

        if (matched != null) {
            val (phrase, cmd) = matched
            // Only the trailing phrase is stripped; any words spoken before it are still passed on
            // as dictation, and the key is sent once their typing has finished.
            val remainder = removeCommandSuffix(normalized, phrase).trim()
            if (remainder.isNotEmpty()) onDictation(remainder)
            // Read after onDictation returns, so a typing job that the callback starts
            // synchronously is the one the command waits for; when it is null, the key is sent
            // without waiting.
            val before = typing
            scope.launch { before?.join(); execute(cmd) }
            return
        }

        // No command matched, so the untrimmed original text is passed on.
        onDictation(text)
    }

    fun typeDictation(text: String, delayMs: Long = 6) {
        // Runs of whitespace collapse to one space, and blank input returns without replacing
        // typing.
        val cleaned = text.replace(Regex("\\s+"), " ").trim()
        if (cleaned.isEmpty()) return

        typing = scope.launch {
            val output = applyPunctuation(cleaned, language)
            output.forEach { ch ->
                KeyboardLayoutMapper.typeChar(keyboard, language, ch, false)
                // A delayMs of zero or less sends characters back to back.
                if (delayMs > 0) delay(delayMs)
            }
        }
    }

    private enum class Command {
        NEW_LINE, DELETE, COPY, PASTE, TAB, ESC
    }

    private val englishCommands = listOf(
        "new line" to Command.NEW_LINE,
        "newline" to Command.NEW_LINE,
        "enter" to Command.NEW_LINE,
        "delete" to Command.DELETE,
        "backspace" to Command.DELETE,
        "copy" to Command.COPY,
        "paste" to Command.PASTE,
        "tab" to Command.TAB,
        "escape" to Command.ESC,
    )

    private val hebrewCommands = listOf(
        "שורה חדשה" to Command.NEW_LINE,
        "שורה חדשה." to Command.NEW_LINE,
        "אנטר" to Command.NEW_LINE,
        "מחק" to Command.DELETE,
        "העתק" to Command.COPY,
        "הדבק" to Command.PASTE,
        "טאב" to Command.TAB,
        "יציאה" to Command.ESC,
    )

    private fun execute(command: Command) {
        when (command) {
            Command.NEW_LINE -> keyboard.tapKey(0x28) // Enter
            Command.DELETE -> keyboard.tapKey(0x2A) // Backspace
            Command.COPY -> MacroShortcuts.execute(keyboard, Macro.COPY)
            Command.PASTE -> MacroShortcuts.execute(keyboard, Macro.PASTE)
            Command.TAB -> keyboard.tapKey(0x2B) // Tab
            Command.ESC -> keyboard.tapKey(0x29) // Escape
        }
    }

    private fun applyPunctuation(text: String, lang: KeyboardLanguage): String {
        // For example, "hello , world . next" becomes "hello, world. next" here, and "hello,
        // world. Next" after the English capitalization below.
        val spaced = text.replace(Regex("\\s+([,.!?;:])"), "$1")
        if (lang == KeyboardLanguage.HEBREW) return spaced

        return spaced.replace(Regex("([.!?])\\s*([a-z])")) { match ->
            val (punct, nextChar) = match.destructured
            "$punct ${nextChar.uppercase()}"
        }
    }

    private fun String.endsWithCommand(phrase: String): Boolean {
        if (language == KeyboardLanguage.HEBREW) {
            // Hebrew matching is case-exact and also accepts the phrase followed by a period.
            return endsWithWord(phrase) || endsWithWord("$phrase.")
        }
        // English matching ignores case, so "Hello Enter" matches "enter".
        return lowercase().endsWithWord(phrase.lowercase())
    }

    // The phrase must begin a word: "center" does not end with the command "enter".
    private fun String.endsWithWord(phrase: String): Boolean =
        endsWith(phrase) && getOrNull(length - phrase.length - 1)?.isLetterOrDigit() != true

    private fun removeCommandSuffix(text: String, phrase: String): String {
        if (text.endsWith(phrase)) return text.removeSuffix(phrase)
        if (text.endsWith("$phrase.")) return text.removeSuffix("$phrase.")
        // Neither exact form matched, and Hebrew tries nothing else. For English, "Hello Enter"
        // ends with "enter" only when case is ignored, so five characters are dropped, leaving
        // "Hello " for the caller to trim.
        return if (language == KeyboardLanguage.HEBREW) {
            text
        } else if (text.endsWith(phrase, ignoreCase = true)) {
            // Keep the dictated text's original case
            text.dropLast(phrase.length)
        } else {
            text
        }
    }
}
