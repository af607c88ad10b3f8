package com.gallezo.hid.bluetooth

/** DISCONNECTED: not registered; WAITING: registered, no host yet; then CONNECTING and CONNECTED. */
enum class HidConnectionState { DISCONNECTED, WAITING, CONNECTING, CONNECTED }
