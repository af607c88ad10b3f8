package com.gallezo.hid.domain

import com.gallezo.hid.bluetooth.HidKeyCodes
import com.gallezo.hid.bluetooth.HidKeyboardSender

object MacroShortcuts {

    // Modifiers: 0x01 left ctrl, 0x04 left alt, 0x08 left GUI
    fun execute(keyboard: HidKeyboardSender, macro: Macro) {
        when (macro) {
            // Ctrl chords on the US letter positions. The !! assumes letterKey always maps these
            // ASCII letters.
            Macro.COPY          -> keyboard.chord(0x01, HidKeyCodes.letterKey('c')!!)
            Macro.PASTE         -> keyboard.chord(0x01, HidKeyCodes.letterKey('v')!!)
            Macro.CUT           -> keyboard.chord(0x01, HidKeyCodes.letterKey('x')!!)
            Macro.UNDO          -> keyboard.chord(0x01, HidKeyCodes.letterKey('z')!!)
            Macro.SELECT_ALL    -> keyboard.chord(0x01, HidKeyCodes.letterKey('a')!!)
            Macro.SAVE          -> keyboard.chord(0x01, HidKeyCodes.letterKey('s')!!)
            // Alt plus 0x2B, the Tab scancode, also used for '\t' in KeyboardLayoutMapper.typeChar.
            Macro.SWITCH_APP    -> keyboard.chord(0x04, 0x2B)   // Tab
            // 0x08 is the left GUI modifier.
            Macro.DESKTOP       -> keyboard.chord(0x08, HidKeyCodes.letterKey('d')!!)
            // A single tap with no modifier, unlike the chords above.
            Macro.SCREENSHOT    -> keyboard.tapKey(0x46)        // Print Screen
        }
    }
}
