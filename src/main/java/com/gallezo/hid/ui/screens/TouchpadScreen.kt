package com.gallezo.hid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.gallezo.hid.ui.MainUiState
import com.gallezo.hid.ui.components.NeonButton
import com.gallezo.hid.ui.theme.neonPurple
import com.gallezo.hid.ui.theme.textMuted

/**
 * Touchpad: a drag moves, a tap clicks, a double tap double-clicks, a long press right-clicks; the
 * strip at the side scrolls. Presentation mode adds previous / next slide keys.
 */
@Composable
fun TouchpadScreen(
    settings: MainUiState,
    onTouchMove: (Float, Float) -> Unit,
    onTap: () -> Unit,
    onDoubleTap: () -> Unit,
    onRightClick: () -> Unit,
    onScroll: (Int) -> Unit,
    onSpecial: (Byte) -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(neonPurple.copy(alpha = 0.15f))
                    .semantics { contentDescription = "Touchpad" }
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onTap = { onTap() },
                            onDoubleTap = { onDoubleTap() },
                            onLongPress = { onRightClick() },
                        )
                    }
                    .pointerInput(Unit) {
                        detectDragGestures { change, drag ->
                            change.consume()
                            onTouchMove(drag.x, drag.y)
                        }
                    },
                contentAlignment = Alignment.Center
            ) { Text("Touchpad", color = textMuted) }
            Box(
                modifier = Modifier
                    .width(48.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(neonPurple.copy(alpha = 0.3f))
                    .semantics { contentDescription = "Scroll" }
                    .pointerInput(Unit) {
                        // A drag up scrolls up; what is under one wheel step carries over.
                        var pending = 0f
                        detectVerticalDragGestures { change, dy ->
                            change.consume()
                            pending -= dy / SCROLL_STEP_PX
                            val steps = pending.toInt()
                            if (steps != 0) {
                                onScroll(steps)
                                pending -= steps
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) { Text("↕", color = textMuted) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NeonButton(text = "Left", selected = false, onClick = onTap)
            NeonButton(text = "Right", selected = false, onClick = onRightClick)
        }
        if (settings.presentationMode) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                NeonButton(text = "Previous slide", selected = false, onClick = { onSpecial(0x50) })
                NeonButton(text = "Next slide", selected = false, onClick = { onSpecial(0x4F) })
            }
        }
    }
}

private const val SCROLL_STEP_PX = 12f
