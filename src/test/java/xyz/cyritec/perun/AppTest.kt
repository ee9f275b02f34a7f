package xyz.cyritec.perun

import android.util.TypedValue
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
  val js by lazy { Js() }
  val m by lazy { js.logos }

  fun started(port: Int = 60000): String {
    assertNull(js.call(m::setup))
    return (js.call { m.new(JavaOnlyMap.of("tcpPort", port), it) } as String).also { n -> js.call { m.start(n, it) } }
  }

  @Test fun startsWithResourcesAndModules() {
    val app = RuntimeEnvironment.getApplication()
    assertTrue(app is MainApplication)
    assertEquals("Perun", app.getString(R.string.app_name))
    val value = TypedValue()
    app.setTheme(R.style.AppTheme)
    app.theme.resolveAttribute(android.R.attr.editTextBackground, value, true)
    assertEquals(R.drawable.rn_edit_text_material, value.resourceId)
    assertEquals(setOf("PerunLocation", "PerunVideo", "LogosMessaging"), js.modules.keys)
  }

  @Test fun nodeLifecycle() {
    val node = started()
    assertTrue(node.matches(Regex("-?\\d+")))
    assertEquals("0.1.0-stand-in", js.call { m.version(node, it) })
    assertNull(js.call { m.stop(node, it) })
    assertNull(js.call { m.destroy(node, it) })
    assertTrue((js.call { m.new(JavaOnlyMap.of("tcpPort", 70000), it) } as String).startsWith("reject waku_new"))
  }

  @Test fun listenAddressesUseTheConfiguredPort() {
    val node = started(60123)
    assertEquals(JavaOnlyArray.of("/ip4/127.0.0.1/tcp/60123"), js.call { m.listenAddresses(node, it) })
  }

  @Test fun connectNeedsARunningNodeAndAPeerAddress() {
    val node = started()
    assertNull(js.call { m.connect(node, "/ip4/127.0.0.1/tcp/60001/p2p/16Uiu2HAmPeer", 100, it) })
    assertTrue((js.call { m.connect(node, "127.0.0.1:60001", 100, it) } as String).startsWith("reject waku_connect"))
    js.call { m.stop(node, it) }
    assertTrue((js.call { m.connect(node, "/ip4/127.0.0.1/tcp/60001/p2p/16Uiu2HAmPeer", 100, it) } as String).startsWith("reject waku_connect"))
  }

  @Test fun relayDeliversOnlySubscribedTopics() {
    val node = started()
    val publish = { js.call { m.relayPublish(node, "t", JavaOnlyMap.of("payload", "aGk="), 100, it) } }
    js.call { m.relaySubscribe(node, "t", it) }
    publish()
    assertEquals(listOf("""{"eventType":"message","pubsubTopic":"t","wakuMessage":{"payload":"aGk="}}"""), js.events)
    js.call { m.relayUnsubscribe(node, "t", it) }
    publish()
    assertEquals(1, js.events.size)
    assertTrue((js.call { m.relayUnsubscribe(node, "t", it) } as String).startsWith("reject waku_relay_unsubscribe"))
  }

  @Test fun sendNeedsAConnectedPeer() {
    val node = started()
    assertTrue((js.call { m.send(node, "{}", it) } as String).startsWith("reject waku_send"))
    js.call { m.connect(node, "/ip4/127.0.0.1/tcp/60001/p2p/16Uiu2HAmPeer", 100, it) }
    assertNull(js.call { m.send(node, "{}", it) })
  }
}
