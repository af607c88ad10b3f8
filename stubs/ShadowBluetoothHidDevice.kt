// Stand-in for a device: the phone's Bluetooth HID stack and the paired computer, which Robolectric
// does not shadow. Installed through robolectric.properties for the tests and the README's start.
package com.gallezo.hid.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHidDevice
import android.bluetooth.BluetoothHidDeviceAppQosSettings
import android.bluetooth.BluetoothHidDeviceAppSdpSettings
import android.bluetooth.BluetoothProfile
import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.Executor

/**
 * Answers registerApp through the app's callback, connect and disconnect through
 * onConnectionStateChanged, and keeps each report sent to the connected computer.
 */
@Implements(BluetoothHidDevice::class)
class ShadowBluetoothHidDevice {
    private var executor: Executor? = null
    private var callback: BluetoothHidDevice.Callback? = null

    var host: BluetoothDevice? = null
        private set

    /** (report id, bytes) of each report the computer received. */
    val reports = mutableListOf<Pair<Int, ByteArray>>()

    @Implementation
    protected fun __constructor__(context: Context, adapter: BluetoothAdapter) {}

    @Implementation
    protected fun registerApp(
        sdp: BluetoothHidDeviceAppSdpSettings,
        inQos: BluetoothHidDeviceAppQosSettings?,
        outQos: BluetoothHidDeviceAppQosSettings?,
        executor: Executor,
        callback: BluetoothHidDevice.Callback,
    ): Boolean {
        this.executor = executor
        this.callback = callback
        executor.execute { callback.onAppStatusChanged(null, true) }
        return true
    }

    @Implementation
    protected fun connect(device: BluetoothDevice): Boolean {
        val callback = callback ?: return false
        host = device
        // Every connect succeeds here, reported at once as STATE_CONNECTED; on a phone the
        // computer may refuse or time out.
        executor?.execute { callback.onConnectionStateChanged(device, BluetoothProfile.STATE_CONNECTED) }
        return true
    }

    @Implementation
    protected fun disconnect(device: BluetoothDevice): Boolean {
        if (device != host) return false
        host = null
        executor?.execute { callback?.onConnectionStateChanged(device, BluetoothProfile.STATE_DISCONNECTED) }
        return true
    }

    @Implementation
    protected fun sendReport(device: BluetoothDevice, id: Int, data: ByteArray): Boolean {
        if (host == null || device != host) return false
        reports += id to data.copyOf()
        return true
    }

    companion object {
        /** A HID_DEVICE proxy backed by this stand-in, for ShadowBluetoothAdapter.setProfileProxy. */
        fun newProxy(context: Context): BluetoothHidDevice = ReflectionHelpers.callConstructor(
            BluetoothHidDevice::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter.from(BluetoothAdapter::class.java, BluetoothAdapter.getDefaultAdapter()),
        )

        fun of(proxy: BluetoothHidDevice): ShadowBluetoothHidDevice = Shadow.extract(proxy)
    }
}
