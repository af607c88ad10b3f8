/*
 * Binds a MainViewModel into a no-argument callback; every invoke calls togglePresentationMode on
 * that receiver.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class TogglePresentationModeFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "togglePresentationMode", "togglePresentationMode()V", 0), () -> Unit {
  override fun invoke() {
    (this.receiver as MainViewModel).togglePresentationMode()
  }
}
