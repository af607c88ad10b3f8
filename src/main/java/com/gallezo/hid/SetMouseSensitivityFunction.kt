/*
 * Wraps a bound MainViewModel as a (Float) -> Unit; the float given to invoke reaches
 * setMouseSensitivity unchanged, with no range check here.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SetMouseSensitivityFunction(receiver: Any): FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "setMouseSensitivity", "setMouseSensitivity(F)V", 0), (Float) -> Unit {
  override fun invoke(p0: Float) {
    (this.receiver as MainViewModel).setMouseSensitivity(p0)
  }
}
