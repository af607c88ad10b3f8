/*
 * Turns each Macro into exactly one call on the given keyboard sender. Most macros become a
 * modifier chord with a letter key, Alt+Tab uses the Tab scancode, and Print Screen is a bare tap.
 * The object holds no state between calls.
 */
package com.gallezo.hid.domain

import com.gallezo.hid.bluetooth.HidKeyCodes
import com.gallezo.hid.bluetooth.HidKeyboardSender
import com.gallezo.hid.bluetooth.HidModifiers

object MacroShortcuts {

    fun execute(keyboard: HidKeyboardSender, macro: Macro) {
        when (macro) {
            // letterKey returns a nullable Byte, so the !! throws a NullPointerException if it
            // gives no code for the letter.
            Macro.COPY          -> keyboard.chord(HidModifiers.LEFT_CTRL, HidKeyCodes.letterKey('c')!!)
            Macro.PASTE         -> keyboard.chord(HidModifiers.LEFT_CTRL, HidKeyCodes.letterKey('v')!!)
            Macro.CUT           -> keyboard.chord(HidModifiers.LEFT_CTRL, HidKeyCodes.letterKey('x')!!)
            Macro.UNDO          -> keyboard.chord(HidModifiers.LEFT_CTRL, HidKeyCodes.letterKey('z')!!)
            Macro.SELECT_ALL    -> keyboard.chord(HidModifiers.LEFT_CTRL, HidKeyCodes.letterKey('a')!!)
            Macro.SAVE          -> keyboard.chord(HidModifiers.LEFT_CTRL, HidKeyCodes.letterKey('s')!!)
            // Alt plus 0x2B, the Tab scancode, also used for '\t' in KeyboardLayoutMapper.typeChar.
            Macro.SWITCH_APP    -> keyboard.chord(HidModifiers.LEFT_ALT, 0x2B)   // Tab
            // Left GUI rather than Ctrl is the modifier here.
            Macro.DESKTOP       -> keyboard.chord(HidModifiers.LEFT_GUI, HidKeyCodes.letterKey('d')!!)
            Macro.SCREENSHOT    -> keyboard.tapKey(0x46)        // Print Screen
        }
    }
}
