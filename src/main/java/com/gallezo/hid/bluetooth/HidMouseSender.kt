/*
 * Turns pointer deltas, clicks and scrolls into four-byte reports sent under report ID 2: button
 * bits, x, y and wheel. Normal moves go through velocity state that carries sub-pixel remainders
 * between calls, while gaming mode sends scaled deltas directly. The current button byte is shared
 * state, so a drag started with dragStart stays held in every move until dragEnd.
 */
package com.gallezo.hid.bluetooth

import kotlin.math.roundToInt

class HidMouseSender(
    private val sendReport: (reportId: Int, data: ByteArray) -> Boolean
) {
    private var velocityX = 0f
    private var velocityY = 0f
    private var buttons: Byte = 0

    var sensitivity: Float = 1.0f
    var acceleration: Float = 1.15f

    fun move(dx: Float, dy: Float, gamingMode: Boolean = false) {
        if (gamingMode) {
            sendMove(dx * sensitivity, dy * sensitivity)
            return
        }

        // The remainder is scaled by acceleration on each call: with sensitivity 1 and dx 0.5 from
        // rest, velocityX becomes 0.575, rounds to 1 and leaves -0.425; the next 0.5 gives 0.086,
        // which sends nothing.
        velocityX = (velocityX + dx * sensitivity) * acceleration
        velocityY = (velocityY + dy * sensitivity) * acceleration

        // Each axis is clamped to the signed-byte range that one report can carry.
        val mx = velocityX.roundToInt().coerceIn(-127, 127)
        val my = velocityY.roundToInt().coerceIn(-127, 127)

        // Keep the fractional remainder so slow movements still add up.
        if (mx != 0 || my != 0) {
            sendMove(mx.toFloat(), my.toFloat())
            velocityX -= mx.toFloat()
            velocityY -= my.toFloat()
        }
    }

    fun scroll(delta: Int) {
        sendReport(2, byteArrayOf(0, 0, 0, delta.coerceIn(-127, 127).toByte()))
    }

    fun leftClick() = click(LEFT_BUTTON)
    fun rightClick() = click(RIGHT_BUTTON)
    fun middleClick() = click(MIDDLE_BUTTON)

    fun doubleClick() {
        leftClick()
        leftClick()
    }

    /**
     * Left button stays held until dragEnd; moves sent meanwhile carry it in their button byte.
     */
    fun dragStart() = press(LEFT_BUTTON)
    fun dragEnd() = release()

    private fun click(button: Byte) {
        press(button)
        release()
    }

    private fun press(button: Byte) {
        buttons = button
        sendReport(2, byteArrayOf(button, 0, 0, 0))
    }

    private fun release() {
        buttons = 0
        sendReport(2, byteArrayOf(0, 0, 0, 0))
    }

    private fun sendMove(dx: Float, dy: Float) {
        val x = dx.roundToInt().coerceIn(-127, 127).toByte()
        val y = dy.roundToInt().coerceIn(-127, 127).toByte()
        sendReport(2, byteArrayOf(buttons, x, y, 0))
    }

    companion object {
        private const val LEFT_BUTTON: Byte = 0x01
        private const val RIGHT_BUTTON: Byte = 0x02
        private const val MIDDLE_BUTTON: Byte = 0x04
    }
}
