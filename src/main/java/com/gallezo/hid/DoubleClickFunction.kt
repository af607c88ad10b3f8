/*
 * Wraps a MainViewModel as a no-argument callback whose invoke forwards to doubleClick on the
 * bound receiver.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class DoubleClickFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "doubleClick", "doubleClick()V", 0), () -> Unit {
  override fun invoke() {
    (this.receiver as MainViewModel).doubleClick()
  }
}
