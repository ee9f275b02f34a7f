/*
 * Declares a native module that JS reaches as PerunLocation, with no methods.
 */
package co.solvolio.perun.loc

import com.facebook.react.bridge.*

class PerunLocationModule(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
  override fun getName(): String = "PerunLocation"
}
