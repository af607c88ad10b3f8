/*
 * Bound reference to MainViewModel.setLanguage taking one KeyboardLanguage; invoke casts the
 * stored receiver and hands the argument through.
 */
package com.gallezo.hid

import com.gallezo.hid.data.KeyboardLanguage
import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SetLanguageFunction(receiver: Any): FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "setLanguage", "setLanguage(Lcom/gallezo/hid/data/KeyboardLanguage;)V", 0), (KeyboardLanguage) -> Unit {
  /**
   * The descriptor in the superclass call names the KeyboardLanguage parameter type that this
   * override accepts.
   */
  override fun invoke(p0: KeyboardLanguage) {
    (this.receiver as MainViewModel).setLanguage(p0)
  }
}
