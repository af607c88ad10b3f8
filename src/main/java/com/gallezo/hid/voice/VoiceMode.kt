/*
 * Only CONTINUOUS makes the controller listen again after a result or a retryable error.
 */
package com.gallezo.hid.voice

enum class VoiceMode { IDLE, PUSH_TO_TALK, CONTINUOUS }
