package com.gallezo.hid.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallezo.hid.bluetooth.HidConnectionState
import com.gallezo.hid.bluetooth.HidHostInfo
import com.gallezo.hid.ui.MainUiState
import com.gallezo.hid.ui.components.NeonButton
import com.gallezo.hid.ui.components.NeonCard
import com.gallezo.hid.ui.theme.neonCyan
import com.gallezo.hid.ui.theme.neonPink
import com.gallezo.hid.ui.theme.textMuted

/** Connection: state, connected host, last error and the bonded hosts; a tap on one connects. */
@Composable
fun HomeScreen(
    settings: MainUiState,
    onConnect: (HidHostInfo) -> Unit,
    onDisconnect: () -> Unit,
    onRefresh: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Status: ${settings.connectionState.name.lowercase()}", color = neonCyan, fontSize = 20.sp)
        settings.connectedHost?.let { Text("Connected to ${it.name}", color = textMuted) }
        settings.lastError?.let { Text(it, color = neonPink) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NeonButton(text = "Disconnect", selected = false, onClick = onDisconnect)
            NeonButton(text = "Refresh", selected = false, onClick = onRefresh)
        }
        NeonCard(modifier = Modifier.fillMaxWidth()) {
            Text("Paired computers", color = neonCyan)
            if (settings.bondedHosts.isEmpty()) Text("None paired yet", color = textMuted)
            settings.bondedHosts.forEach { host ->
                val connected = settings.connectionState == HidConnectionState.CONNECTED &&
                    settings.connectedHost?.address == host.address
                NeonButton(
                    text = "${host.name} (${host.address})",
                    selected = connected,
                    onClick = { onConnect(host) },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp)
                )
            }
        }
    }
}
