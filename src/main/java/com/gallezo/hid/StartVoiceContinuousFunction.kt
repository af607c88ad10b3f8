/*
 * No-argument callback bound to a MainViewModel; each invocation calls startVoiceContinuous on
 * that receiver.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class StartVoiceContinuousFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "startVoiceContinuous", "startVoiceContinuous()V", 0), () -> Unit {
  /**
   * Nothing is captured but the receiver, so every call acts on the same view model.
   */
  override fun invoke() {
    (this.receiver as MainViewModel).startVoiceContinuous()
  }
}
