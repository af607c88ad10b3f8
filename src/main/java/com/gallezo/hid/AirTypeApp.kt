package com.gallezo.hid

import android.app.Application
import com.gallezo.hid.bluetooth.HidDeviceManager
import com.gallezo.hid.data.PreferencesRepository

/** Holds the app-wide HID manager and preferences, each made once. */
class AirTypeApp : Application() {
    val hidManager by lazy { HidDeviceManager(this) }
    val preferences by lazy { PreferencesRepository(this) }
}
