/*
 * One-argument callback over a bound MainViewModel that passes its Boolean straight to
 * setGamingMode.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SetGamingModeAltFunction(receiver: Any): FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "setGamingMode", "setGamingMode(Z)V", 0), (Boolean) -> Unit {
  /**
   * Arity 1 in the superclass call matches this single Boolean parameter.
   */
  override fun invoke(p0: Boolean) {
    (this.receiver as MainViewModel).setGamingMode(p0)
  }
}
