/*
 * No-argument callback bound to a MainViewModel; each invocation calls startVoicePushToTalk on
 * that receiver.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class StartVoicePushToTalkFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "startVoicePushToTalk", "startVoicePushToTalk()V", 0), () -> Unit {
  /**
   * Nothing is captured but the receiver, so every call acts on the same view model.
   */
  override fun invoke() {
    (this.receiver as MainViewModel).startVoicePushToTalk()
  }
}
