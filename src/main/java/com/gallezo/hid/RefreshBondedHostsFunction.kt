/*
 * Binds a MainViewModel into a no-argument callback; invoking it runs refreshBondedHosts on that
 * same receiver.
 */
package com.gallezo.hid

import com.gallezo.hid.ui.MainViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class RefreshBondedHostsFunction(receiver: Any): FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "refreshBondedHosts", "refreshBondedHosts()V", 0), () -> Unit {
  /**
   * The receiver is typed Any, so it must be a MainViewModel or this cast throws
   * ClassCastException.
   */
  override fun invoke() {
    (this.receiver as MainViewModel).refreshBondedHosts()
  }
}
