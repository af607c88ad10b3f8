package com.gallezo.hid.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.gallezo.hid.ui.theme.darkBackground
import com.gallezo.hid.ui.theme.neonCyan
import com.gallezo.hid.ui.theme.neonPurple

/** Outlined button; a selected one is filled cyan with dark text. */
@Composable
fun NeonButton(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.semantics { this.selected = selected },
        border = BorderStroke(1.dp, if (selected) neonCyan else neonPurple),
        colors = if (selected) {
            ButtonDefaults.outlinedButtonColors(containerColor = neonCyan, contentColor = darkBackground)
        } else {
            ButtonDefaults.outlinedButtonColors(contentColor = neonCyan)
        },
    ) { Text(text) }
}

/** Bordered panel that lays its content out as a column. */
@Composable
fun NeonCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier
            .border(1.dp, neonPurple, RoundedCornerShape(12.dp))
            .padding(12.dp),
        content = content,
    )
}
