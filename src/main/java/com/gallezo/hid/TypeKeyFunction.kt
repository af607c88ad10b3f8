/*
 * Binds a MainViewModel into a (String) -> Unit; the string given to invoke is forwarded as-is to
 * typeKey.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class TypeKeyFunction(receiver: Any): FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "typeKey", "typeKey(Ljava/lang/String;)V", 0), (String) -> Unit {
  /**
   * No check is made on the string, so empty text also reaches typeKey.
   */
  override fun invoke(p0: String) {
    (this.receiver as MainViewModel).typeKey(p0)
  }
}
