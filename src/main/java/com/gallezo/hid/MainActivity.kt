package com.gallezo.hid

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.gallezo.hid.ui.AppTab
import com.gallezo.hid.ui.MainViewModel
import com.gallezo.hid.ui.theme.AirTypeTheme
import com.gallezo.hid.ui.theme.darkBackground

/** The start: a tab bar over the selected tab's screen; asks for the permissions the jobs need. */
class MainActivity : ComponentActivity() {
    private val viewModel: MainViewModel by viewModels()

    private val permissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissions() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AirTypeTheme {
                val state by viewModel.uiState.collectAsState()
                Column(Modifier.fillMaxSize().background(darkBackground)) {
                    TabRow(selectedTabIndex = state.tab.ordinal) {
                        AppTab.entries.forEach { tab ->
                            Tab(
                                selected = state.tab == tab,
                                onClick = { viewModel.selectTab(tab) },
                                text = { Text(tab.name.lowercase().replaceFirstChar(Char::uppercase)) }
                            )
                        }
                    }
                    AnimatedContent(targetState = state.tab, label = "tab") { tab ->
                        with(AppTabContent(state, viewModel)) { invoke(tab) }
                    }
                }
            }
        }
        val missing = PERMISSIONS.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) onPermissions() else permissionRequest.launch(missing.toTypedArray())
    }

    /** Once Bluetooth is allowed: list the bonded hosts and start the status service. */
    private fun onPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.refreshBondedHosts()
            startForegroundService(Intent(this, HidStatusService::class.java))
        }
    }

    private companion object {
        val PERMISSIONS = listOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS,
        )
    }
}
