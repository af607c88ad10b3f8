/*
 * Wraps a MainViewModel as a no-argument callback that calls toggleCtrl on the bound receiver.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class ToggleCtrlFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "toggleCtrl", "toggleCtrl()V", 0), () -> Unit {
  override fun invoke() {
    (this.receiver as MainViewModel).toggleCtrl()
  }
}
