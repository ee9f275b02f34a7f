/*
 * Tests the app's native modules on Robolectric without a JS engine. Js fakes the context so that
 * every JS module is a logging proxy, builds the non-core modules from the app's own host, and
 * runs LogosMessaging methods by name against a proxy Promise. Example walks one node through
 * every job, and AppTest checks each job's resolve or reject once setup has resolved null.
 */
package xyz.cyritec.perun

import com.facebook.react.*
import com.facebook.react.bridge.*
import com.facebook.react.bridge.JavaOnlyMap.of
import com.facebook.react.shell.MainReactPackage
import java.lang.reflect.Proxy
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.mockito.Mockito.mockStatic
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication

// React Native's JS half, which the JVM cannot run: the app's modules, their events, calls by name.
@RunWith(RobolectricTestRunner::class)
open class Js {
  val events = mutableListOf<Any?>()
  val context = object : ReactApplicationContext(getApplication()) {
    // a[1] is the second argument of emit, so events collects the JSON text that
    // EventCallbackManager.onEvent sends.
    override fun <T : JavaScriptModule> getJSModule(c: Class<T>) = proxy(c) { _, a -> events.add(a[1]) }
  }
  /**
   * getPackages is protected, so it is reached through reflection. Modules are keyed by name, and
   * a repeated name keeps the last one.
   */
  val modules = (ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }
    .invoke((getApplication() as ReactApplication).reactNativeHost) as List<*>).filter { it !is MainReactPackage }
    .flatMap { (it as ReactPackage).createNativeModules(context) }.associateBy { it.name }

  /**
   * Each proxied call is printed, passed to f as its name and arguments, and answered with null.
   */
  fun <T> proxy(c: Class<T>, f: (String, Array<Any?>) -> Unit): T = c.cast(
    Proxy.newProxyInstance(c.classLoader, arrayOf(c)) { _, m, a -> println("${m.name} ${a.toList()}"); f(m.name, a); null })

  // A LogosMessaging method's resolved value, or "reject <code>".
  fun call(method: String, vararg args: Any): Any? {
    // Stays null both when the promise resolves null and when it is not settled before invoke
    // returns.
    var answer: Any? = null
    val logos = modules["LogosMessaging"]!!
    print("$method: ")
    // While the mock is active, createArray yields a JavaOnlyArray, so arrays are plain JVM
    // objects the tests can compare. The mock closes after the call.
    mockStatic(Arguments::class.java).use {
      it.`when`<WritableArray>(Arguments::createArray).thenReturn(JavaOnlyArray())
      // The first public method with that name is used, so overloads are not told apart. A reject
      // records its first argument, so reject("waku_new", ...) gives "reject waku_new".
      logos.javaClass.methods.first { it.name == method }.invoke(logos, *args, proxy(Promise::class.java) { m, a ->
        answer = if (m == "resolve") a[0] else "reject ${a[0]}" })
    }
    return answer
  }
}

// The start command's example: the app's modules, then one node through every LogosMessaging job.
class Example : Js() {
  @Test fun run() {
    println(modules.keys)
    // A non-null answer means setup rejected, so the walk stops here.
    if (call("setup") != null) return
    val node = call("new", of("tcpPort", 60000)) as String
    for (method in listOf("start", "version", "listenAddresses")) call(method, node)
    call("connect", node, "/ip4/127.0.0.1/tcp/60001/p2p/peer", 1000)
    call("relaySubscribe", node, "/waku/2/rs/1/0")
    call("relayPublish", node, "/waku/2/rs/1/0", of("payload", "aGVsbG8="), 1000)
    call("relayUnsubscribe", node, "/waku/2/rs/1/0")
    call("send", node, "{\"payload\":\"aGVsbG8=\"}")
    for (method in listOf("stop", "destroy")) call(method, node)
  }
}

class AppTest : Js() {
  val peer = "/ip4/127.0.0.1/tcp/1/p2p/peer"

  fun started(port: Int = 60000) = (call("new", of("tcpPort", port)) as String).also { call("start", it) }

  @Before fun setup() = assertNull(call("setup"))

  @Test fun startsWithResourcesAndModules() = with(getApplication()) {
    assertEquals("Theme.App.SplashScreen", resources.getResourceEntryName(R.style.Theme_App_SplashScreen))
    assertEquals("Perun", getString(R.string.app_name))
    assertEquals(setOf("PerunLocation", "PerunVideo", "LogosMessaging"), modules.keys)
  }

  @Test fun nodeLifecycle() {
    val node = started()
    assertEquals("0.1.0-stand-in", call("version", node))
    // The elvis operator runs destroy only when stop resolves null, so the test passes only if
    // both resolve null.
    assertNull(call("stop", node) ?: call("destroy", node))
    // 70000 is above the TCP port limit of 65535, so new rejects.
    assertEquals("reject waku_new", call("new", of("tcpPort", 70000)))
  }

  @Test fun listenAddressesUseThePort() =
    assertEquals(JavaOnlyArray.of("/ip4/127.0.0.1/tcp/60123"), call("listenAddresses", started(60123)))

  @Test fun connectNeedsRunningNodeAndPeer() {
    val node = started()
    // The multiaddress peer resolves null, while the host:port form rejects.
    assertEquals(listOf(null, "reject waku_connect"), listOf(peer, "127.0.0.1:1").map { call("connect", node, it, 100) })
    call("stop", node)
    assertEquals("reject waku_connect", call("connect", node, peer, 100))
  }

  @Test fun relayDeliversSubscribedTopics() {
    val node = started()
    // One publish happens while subscribed and one after unsubscribing, so only the first should
    // emit an event.
    for (method in listOf("relaySubscribe", "relayUnsubscribe")) {
      call(method, node, "t")
      call("relayPublish", node, "t", of("payload", "aGk="), 100)
    }
    assertEquals(listOf("""{"eventType":"message","pubsubTopic":"t","wakuMessage":{"payload":"aGk="}}"""), events)
    assertEquals("reject waku_relay_unsubscribe", call("relayUnsubscribe", node, "t"))
  }

  @Test fun sendNeedsAConnectedPeer() {
    val node = started()
    // Without a connected peer, send rejects. After connect, it resolves null.
    assertEquals("reject waku_send", call("send", node, "{}"))
    call("connect", node, peer, 100)
    assertNull(call("send", node, "{}"))
  }
}
