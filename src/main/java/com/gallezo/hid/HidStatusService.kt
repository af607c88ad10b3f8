package com.gallezo.hid

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import com.gallezo.hid.bluetooth.HidConnectionState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Foreground service that starts the HID manager and keeps a status notification: waiting, or
 * connected with the host's name, with a Disconnect action.
 */
class HidStatusService : Service() {
    private val scope = MainScope()
    private val hid get() = (application as AirTypeApp).hidManager

    override fun onCreate() {
        super.onCreate()
        val channel = NotificationChannel(
            CHANNEL_ID, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW
        )
        channel.description = getString(R.string.notification_channel_desc)
        val notifications = getSystemService(NotificationManager::class.java)!!
        notifications.createNotificationChannel(channel)
        startForeground(
            NOTIFICATION_ID, build(getString(R.string.notification_waiting)),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
        )
        hid.start()
        scope.launch {
            combine(hid.connectionState, hid.connectedHostInfo) { state, host ->
                if (state == HidConnectionState.CONNECTED && host != null) {
                    getString(R.string.notification_connected, host.name)
                } else {
                    getString(R.string.notification_waiting)
                }
            }.collect { notifications.notify(NOTIFICATION_ID, build(it)) }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_DISCONNECT) hid.disconnect()
        return START_STICKY
    }

    private fun build(text: String): Notification {
        val disconnect = PendingIntent.getService(
            this, 0, Intent(this, HidStatusService::class.java).setAction(ACTION_DISCONNECT),
            PendingIntent.FLAG_IMMUTABLE
        )
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(text)
            .setOngoing(true)
            .addAction(
                Notification.Action.Builder(null, getString(R.string.notification_action_disconnect), disconnect)
                    .build()
            )
            .build()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "hid_status"
        private const val NOTIFICATION_ID = 1
        const val ACTION_DISCONNECT = "com.gallezo.hid.action.DISCONNECT"
    }
}
