package xyz.cyritec.perun

import android.util.TypedValue
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap.of
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication

@RunWith(RobolectricTestRunner::class)
class AppTest {
  val js by lazy { Js() }
  val peer = "/ip4/127.0.0.1/tcp/1/p2p/peer"

  fun started(port: Int = 60000) = (js.call("new", of("tcpPort", port)) as String).also { js.call("start", it) }

  @Before fun setup() = assertNull(js.call("setup"))

  @Test fun startsWithResourcesAndModules() {
    val app = getApplication()
    val value = TypedValue()
    app.setTheme(R.style.AppTheme)
    app.theme.resolveAttribute(android.R.attr.editTextBackground, value, true)
    assertEquals(R.drawable.rn_edit_text_material, value.resourceId)
    assertEquals("Perun", app.getString(R.string.app_name))
    assertEquals(setOf("PerunLocation", "PerunVideo", "LogosMessaging"), js.modules.keys)
  }

  @Test fun nodeLifecycle() {
    val node = started()
    assertTrue(node.matches(Regex("-?\\d+")))
    assertEquals("0.1.0-stand-in", js.call("version", node))
    assertNull(js.call("stop", node) ?: js.call("destroy", node))
    assertEquals("reject waku_new", js.call("new", of("tcpPort", 70000)))
  }

  @Test fun listenAddressesUseTheConfiguredPort() =
    assertEquals(JavaOnlyArray.of("/ip4/127.0.0.1/tcp/60123"), js.call("listenAddresses", started(60123)))

  @Test fun connectNeedsARunningNodeAndAPeerAddress() {
    val node = started()
    assertEquals(listOf(null, "reject waku_connect"), listOf(peer, "127.0.0.1:1").map { js.call("connect", node, it, 100) })
    js.call("stop", node)
    assertEquals("reject waku_connect", js.call("connect", node, peer, 100))
  }

  @Test fun relayDeliversOnlySubscribedTopics() {
    val node = started()
    for (method in listOf("relaySubscribe", "relayUnsubscribe")) {
      js.call(method, node, "t")
      js.call("relayPublish", node, "t", of("payload", "aGk="), 100)
    }
    assertEquals(listOf("""{"eventType":"message","pubsubTopic":"t","wakuMessage":{"payload":"aGk="}}"""), js.events)
    assertEquals("reject waku_relay_unsubscribe", js.call("relayUnsubscribe", node, "t"))
  }

  @Test fun sendNeedsAConnectedPeer() {
    val node = started()
    assertEquals("reject waku_send", js.call("send", node, "{}"))
    js.call("connect", node, peer, 100)
    assertNull(js.call("send", node, "{}"))
  }
}
