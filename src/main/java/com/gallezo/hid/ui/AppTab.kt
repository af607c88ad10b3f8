/*
 * Defines the five tabs, starting from HOME in MainUiState.
 */
package com.gallezo.hid.ui

enum class AppTab { HOME, KEYBOARD, TOUCHPAD, VOICE, SETTINGS }
