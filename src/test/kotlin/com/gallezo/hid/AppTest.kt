/*
 * Base for the app-level Robolectric tests. The @Before step turns Bluetooth on, registers a
 * HID_DEVICE proxy backed by ShadowBluetoothHidDevice, adds one bonded, named computer and empties
 * the DataStore. Subclasses then call launch or connect, drive screens with click, wait with await
 * or idle, and read what the computer received through keys and mouse.
 */
package com.gallezo.hid

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.gallezo.hid.bluetooth.HidConnectionState
import com.gallezo.hid.bluetooth.HidHostInfo
import com.gallezo.hid.data.dataStore
import com.gallezo.hid.stubs.ShadowBluetoothHidDevice
import com.gallezo.hid.ui.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The app as it starts on a phone with Bluetooth on and one paired computer (the stand-in). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    lateinit var app: AirTypeApp
    lateinit var adapter: BluetoothAdapter
    lateinit var computer: ShadowBluetoothHidDevice
    lateinit var computerDevice: BluetoothDevice

    lateinit var activity: MainActivity
    var service: ServiceController<HidStatusService>? = null
    /**
     * Looked up on each access from the launched activity's store, so it is the activity's own
     * instance and needs launch first.
     */
    val viewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]
    val hid get() = app.hidManager

    @Before
    fun setUpBluetooth() {
        app = ApplicationProvider.getApplicationContext()
        // androidx keeps the first Application in a static factory; each test has a new one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        adapter = BluetoothAdapter.getDefaultAdapter()
        // The proxy is built by reflection; of extracts its shadow, which is where tests read host
        // and reports.
        val proxy = ShadowBluetoothHidDevice.newProxy(app)
        computer = ShadowBluetoothHidDevice.of(proxy)
        computerDevice = adapter.getRemoteDevice(ADDRESS)
        // Every test starts with no saved preferences; a subclass @Before runs after this one, so
        // it can write values before launch.
        runBlocking { app.dataStore.edit { it.clear() } }
        shadowOf(adapter).setEnabled(true)
        // With this, a getProfileProxy request for HID_DEVICE is answered with this proxy.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_DEVICE, proxy)
        shadowOf(computerDevice).setName("Desk PC")
        shadowOf(computerDevice).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(computerDevice))
    }

    /** Launches MainActivity and runs the status service it started. */
    fun launch(grant: Boolean = true) {
        // Permissions must be granted before the activity is built; launch(false) leaves all of
        // them missing.
        if (grant) shadowOf(app).grantPermissions(*PERMISSIONS)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The service is only created, never given onStartCommand here, and stays null when the
        // activity started none.
        service = shadowOf(app).nextStartedService?.let {
            Robolectric.buildService(HidStatusService::class.java, it).create()
        }
        idle()
    }

    fun connect() {
        launch()
        // Connects through the view model rather than the host list, then clears reports so a test
        // sees only its own.
        viewModel.connectHost(HidHostInfo("Desk PC", ADDRESS, computerDevice))
        await { hid.connectionState.value == HidConnectionState.CONNECTED }
        computer.reports.clear()
    }

    /** Clicks the control through its click action, wherever it is scrolled to. */
    fun click(text: String) {
        // Takes the first node with that text and fails if no node has it.
        compose.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
        idle()
    }

    /**
     * Up to 300 rounds of 10 ms virtual time plus a 10 ms real sleep, so roughly three seconds of
     * each before failing; the sleep lets work on other threads finish.
     */
    fun await(condition: () -> Boolean) {
        repeat(300) {
            idle(10)
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }

    /**
     * Advances the Compose clock and the main looper by the same amount, so animations and posted
     * tasks move together.
     */
    fun idle(ms: Long = 500) {
        compose.mainClock.advanceTimeBy(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Keys the computer got pressed (non-empty keyboard reports), as (modifiers, key code). */
    fun keys() = computer.reports.filter { it.first == 1 && it.second[2] != 0.toByte() }
        .map { it.second[0].toInt() to (it.second[2].toInt() and 0xFF) }

    /** Mouse reports (buttons, x, y, wheel). */
    fun mouse() = computer.reports.filter { it.first == 2 }.map { it.second.toList().map(Byte::toInt) }

    companion object {
        /**
         * Used both for the remote device and for connectHost, so the host the app connects to is
         * the bonded one.
         */
        const val ADDRESS = "00:11:22:33:44:55"
        val PERMISSIONS = arrayOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS,
        )
    }
}
