/*
 * Wraps a MainViewModel as a no-argument callback that calls toggleAlt on the bound receiver.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class ToggleAltFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "toggleAlt", "toggleAlt()V", 0), () -> Unit {
  override fun invoke() {
    (this.receiver as MainViewModel).toggleAlt()
  }
}
