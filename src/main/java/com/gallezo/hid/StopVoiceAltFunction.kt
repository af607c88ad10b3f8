/*
 * Wraps a MainViewModel as a no-argument callback that calls stopVoice on each invoke.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class StopVoiceAltFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "stopVoice", "stopVoice()V", 0), () -> Unit {
  override fun invoke() {
    (this.receiver as MainViewModel).stopVoice()
  }
}
