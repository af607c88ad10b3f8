package com.gallezo.hid

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.gallezo.hid.stubs.ShadowBluetoothHidDevice
import com.gallezo.hid.ui.MainViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app as it starts on a phone with Bluetooth on and one paired computer (the stand-in). */
class TestApp(grant: Boolean = true, bluetoothOn: Boolean = true) {
    val app: AirTypeApp = ApplicationProvider.getApplicationContext()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val proxy = ShadowBluetoothHidDevice.newProxy(app)
    val computer: ShadowBluetoothHidDevice = ShadowBluetoothHidDevice.of(proxy)
    val computerDevice: BluetoothDevice = adapter.getRemoteDevice(ADDRESS)

    init {
        if (grant) shadowOf(app).grantPermissions(*PERMISSIONS)
        shadowOf(adapter).setEnabled(bluetoothOn)
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_DEVICE, proxy)
        shadowOf(computerDevice).setName("Desk PC")
        shadowOf(computerDevice).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(computerDevice))
    }

    lateinit var activity: MainActivity
    val viewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]

    /** Launches MainActivity and runs the status service it started. */
    fun launch(): TestApp {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(app).nextStartedService?.let { Robolectric.buildService(HidStatusService::class.java, it).create() }
        idle()
        return this
    }

    /** Keyboard reports (id 1) and mouse reports (id 2) the computer got, as lists of ints. */
    fun reports(id: Int) = computer.reports.filter { it.first == id }.map { r -> r.second.map { it.toInt() and 0xFF } }

    /** Key codes pressed (non-empty keyboard reports), with their modifier byte. */
    fun keys() = reports(1).filter { it[2] != 0 }.map { it[0] to it[2] }

    fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    companion object {
        const val ADDRESS = "00:11:22:33:44:55"
        val PERMISSIONS = arrayOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS,
        )
    }
}
