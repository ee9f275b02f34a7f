/*
 * Boots the app. onCreate initialises SoLoader so that native libraries can load, and the host
 * serves four packages: the core one plus location, video and LogosMessaging.
 */
package xyz.cyritec.perun

import android.app.Application
import co.solvolio.perun.loc.PerunLocationPackage
import co.solvolio.perun.video.PerunVideoPackage
import com.facebook.react.*
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import com.zalrador.LogosMessagingPackage

class MainApplication : Application(), ReactApplication {
  override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
    // Developer support is off, so there is no dev menu and no reload from the packager.
    override fun getUseDeveloperSupport() = false

    override fun getPackages(): List<ReactPackage> =
      listOf(MainReactPackage(), PerunLocationPackage(), PerunVideoPackage(), LogosMessagingPackage())
  }

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, false)
  }
}
