package com.gallezo.hid.domain

/**
 * The position maps key on label, so it must match their entries exactly.
 */
data class KeyDef(
    val label: String,       // displayed character on the key
    val output: String,      // text used when the key is typed
)
