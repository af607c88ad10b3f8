/*
 * No-argument callback whose invoke casts the bound receiver to MainViewModel and calls stopVoice.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class StopVoiceFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "stopVoice", "stopVoice()V", 0), () -> Unit {
  /**
   * A receiver that is not a MainViewModel makes this cast throw ClassCastException.
   */
  override fun invoke() {
    (this.receiver as MainViewModel).stopVoice()
  }
}
