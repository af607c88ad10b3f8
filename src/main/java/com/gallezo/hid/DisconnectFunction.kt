/*
 * Wraps a MainViewModel as a no-argument callback that calls its disconnect method on each invoke.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity and the descriptor passed up describe the referenced method, but invoke below calls
 * disconnect directly.
 */
private class DisconnectFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "disconnect", "disconnect()V", 0), () -> Unit {
  override fun invoke() {
    (this.receiver as MainViewModel).disconnect()
  }
}
