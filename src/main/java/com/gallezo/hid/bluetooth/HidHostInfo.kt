package com.gallezo.hid.bluetooth

import android.bluetooth.BluetoothDevice

/** A bonded computer; name falls back to the address when the device has none. */
data class HidHostInfo(val name: String, val address: String, val device: BluetoothDevice)
