/*
 * One key code plus the modifier bits held with it, none by default.
 */
package com.gallezo.hid.bluetooth

data class KeyMapping(
    val keyCode: Byte,
    val modifiers: Byte = 0
)
