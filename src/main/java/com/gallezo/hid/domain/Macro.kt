/*
 * Shortcuts offered to the user, each with a display label; MacroShortcuts.execute sends them.
 */
package com.gallezo.hid.domain

enum class Macro(val label: String) {
    COPY("Copy"),
    PASTE("Paste"),
    CUT("Cut"),
    UNDO("Undo"),
    SELECT_ALL("Select All"),
    SAVE("Save"),
    SWITCH_APP("Alt+Tab"),
    DESKTOP("Show Desktop"),
    SCREENSHOT("Print Screen"),
}
