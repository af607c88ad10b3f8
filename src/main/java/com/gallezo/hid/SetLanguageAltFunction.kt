/*
 * Adapts a bound MainViewModel to a (KeyboardLanguage) -> Unit, so invoking it with a language
 * calls setLanguage with that same value.
 */
package com.gallezo.hid

import com.gallezo.hid.data.KeyboardLanguage
import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SetLanguageAltFunction(receiver: Any): FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "setLanguage", "setLanguage(Lcom/gallezo/hid/data/KeyboardLanguage;)V", 0), (KeyboardLanguage) -> Unit {
  override fun invoke(p0: KeyboardLanguage) {
    (this.receiver as MainViewModel).setLanguage(p0)
  }
}
