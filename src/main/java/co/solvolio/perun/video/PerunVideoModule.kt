/*
 * Declares a native module that JS reaches as PerunVideo, with no methods.
 */
package co.solvolio.perun.video

import com.facebook.react.bridge.*

class PerunVideoModule(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
  override fun getName(): String = "PerunVideo"
}
