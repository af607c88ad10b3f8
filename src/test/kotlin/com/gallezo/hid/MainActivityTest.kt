/*
 * Runs MainActivity on the AppTest setup and checks tab switching, the permission request path,
 * the Bluetooth error messages, connecting and disconnecting through the host list, settings
 * restored on start and the status notification.
 */
package com.gallezo.hid

import android.app.NotificationManager
import androidx.compose.ui.test.onNodeWithText
import com.gallezo.hid.bluetooth.HidConnectionState
import com.gallezo.hid.data.PreferencesRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothAdapter

class MainActivityTest : AppTest() {

    @Test
    fun startShowsTabBarAndSwitchesTabs() {
        launch()
        compose.onNodeWithText("Status: waiting").assertExists()
        click("Keyboard")
        compose.onNodeWithText("Shift").assertExists()
        click("Touchpad")
        compose.onNodeWithText("Left").assertExists()
        click("Voice")
        compose.onNodeWithText("Voice typing").assertExists()
        click("Settings")
        compose.onNodeWithText("Gaming mode").assertExists()
    }

    @Test
    fun startWithoutPermissionAsksAndLeavesBluetoothAlone() {
        launch(grant = false)
        // Without permissions the activity asks for them, which Robolectric records as a started
        // activity carrying the system's request-permissions action.
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.action)
        // No service was started, and the HID state never left DISCONNECTED.
        assertNull(service)
        assertEquals(HidConnectionState.DISCONNECTED, hid.connectionState.value)
    }

    @Test
    fun bluetoothOffOrMissingShowsError() {
        shadowOf(adapter).setEnabled(false)
        launch()
        compose.onNodeWithText("Bluetooth is off").assertExists()
        // hid.start runs again after the flag flips, and idle then lets the new message reach the
        // screen.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        hid.start()
        idle()
        compose.onNodeWithText("Bluetooth is not available on this device").assertExists()
    }

    @Test
    fun connectsToBondedHostSavesItAndDisconnects() {
        launch()
        // Before any host connects, the shadow refuses reports, so this 0x28 tap leaves the list
        // empty.
        viewModel.tapSpecial(0x28)
        assertTrue(computer.reports.isEmpty())
        // Host list items are labelled with the name followed by the address in parentheses.
        click("Desk PC ($ADDRESS)")
        await { hid.connectionState.value == HidConnectionState.CONNECTED }
        compose.onNodeWithText("Connected to Desk PC").assertExists()
        // A successful connect is saved as the preferred host.
        assertEquals(ADDRESS, runBlocking { PreferencesRepository(app).preferredHostAddress.first() })
        click("Disconnect")
        compose.onNodeWithText("Status: waiting").assertExists()
        // Disconnect reached the shadow with the connected device, which cleared its host.
        assertNull(computer.host)

        val laptop = adapter.getRemoteDevice("66:77:88:99:AA:BB")
        shadowOf(laptop).setName("Laptop")
        shadowOf(adapter).setBondedDevices(setOf(computerDevice, laptop))
        // The second bonded device shows up once Refresh rereads the bonded set.
        click("Refresh")
        compose.onNodeWithText("Laptop (66:77:88:99:AA:BB)").assertExists()
    }

    @Test
    fun preferredHostAndLanguageAppliedOnStart() {
        // Both values are written before launch, so start connects without a click and the
        // Keyboard tab shows the Russian layout.
        runBlocking {
            PreferencesRepository(app).setPreferredHostAddress(ADDRESS)
            PreferencesRepository(app).setLanguage(com.gallezo.hid.data.KeyboardLanguage.RUSSIAN)
        }
        launch()
        await { hid.connectionState.value == HidConnectionState.CONNECTED }
        click("Keyboard")
        compose.onNodeWithText("й").assertExists()
    }

    @Test
    fun notificationFollowsConnectionAndItsActionDisconnects() {
        connect()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // single fails if there are zero notifications or several.
        fun text() = notifications.allNotifications.single().extras.getString("android.text")
        assertEquals("Connected to Desk PC", text())
        val action = notifications.allNotifications.single().actions.single()
        assertEquals("Disconnect", action.title)
        // Delivers the action's saved intent straight to onStartCommand; disconnecting this way
        // leaves the manager WAITING, not DISCONNECTED.
        service!!.get().onStartCommand(shadowOf(action.actionIntent).savedIntent, 0, 2)
        idle()
        assertEquals(HidConnectionState.WAITING, hid.connectionState.value)
        assertEquals("Waiting for a computer to connect", text())
    }
}
