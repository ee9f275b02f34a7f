package xyz.cyritec.perun

import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.*
import com.facebook.react.shell.MainReactPackage
import com.zalrador.LogosMessagingModule
import java.lang.reflect.Proxy
import org.mockito.Mockito
import org.robolectric.RuntimeEnvironment

// React Native's JS half, which is native code and cannot run on the JVM: the app's modules as
// React Native creates them from its packages, their events, and calls answered through a Promise.
class Js {
  val events = mutableListOf<Any?>()
  val context = object : ReactApplicationContext(RuntimeEnvironment.getApplication()) {
    override fun <T : JavaScriptModule> getJSModule(c: Class<T>): T =
      c.cast(Proxy.newProxyInstance(c.classLoader, arrayOf(c)) { _, _, a -> events += a[1]; println("event ${a[1]}"); null })
  }
  @Suppress("UNCHECKED_CAST")
  val modules = (ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }
    .invoke((RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost) as List<ReactPackage>)
    .filter { it !is MainReactPackage }.flatMap { it.createNativeModules(context) }.associateBy { it.name }
  val logos = modules["LogosMessaging"] as LogosMessagingModule

  // The resolved value, or "reject <code>: <message>"; Arguments.createArray gives a JavaOnlyArray.
  fun call(f: (Promise) -> Unit): Any? {
    var answer: Any? = null
    Mockito.mockStatic(Arguments::class.java).use {
      it.`when`<WritableArray>(Arguments::createArray).thenAnswer { JavaOnlyArray() }
      f(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, m, a ->
        answer = if (m.name == "resolve") a[0] else "reject ${a[0]}: ${a[1]}"; null } as Promise)
    }
    println(answer)
    return answer
  }
}
