package com.gallezo.hid

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import com.gallezo.hid.ui.AppTab
import org.junit.Test

/**
 * The README's start (not part of the test run): MainActivity in Robolectric, the app's host here,
 * with the Bluetooth stand-in holding one paired computer; prints what each tab shows.
 */
class AppStart : AppTest() {
    @Test
    fun start() {
        launch()
        for (tab in AppTab.entries) {
            // Tab labels are the enum names in title case, e.g. KEYBOARD becomes "Keyboard".
            click(tab.name.lowercase().replaceFirstChar(Char::uppercase))
            // An empty substring matches every node with text, so this collects all texts on the
            // tab.
            val texts = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
                .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            println("== $tab\n" + texts.joinToString(" | "))
        }
    }
}
