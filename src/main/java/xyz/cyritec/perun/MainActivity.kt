/*
 * Hosts the JS component registered as main, applying AppTheme before the superclass creates the
 * activity.
 */
package xyz.cyritec.perun

import android.os.Bundle
import com.facebook.react.ReactActivity

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme)
    super.onCreate(null)
  }

  override fun getMainComponentName(): String = "main"
}
