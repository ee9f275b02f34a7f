package xyz.cyritec.perun

import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The start command's example: the app's modules, then one node through every LogosMessaging job.
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test fun run() {
    val js = Js()
    val m = js.logos
    println(js.modules.keys)
    if (js.call(m::setup) != null) return
    val node = js.call { m.new(JavaOnlyMap.of("tcpPort", 60000), it) } as String
    js.call { m.start(node, it) }
    js.call { m.version(node, it) }
    js.call { m.listenAddresses(node, it) }
    js.call { m.connect(node, "/ip4/127.0.0.1/tcp/60001/p2p/16Uiu2HAmPeer", 1000, it) }
    js.call { m.relaySubscribe(node, "/waku/2/rs/1/0", it) }
    js.call { m.relayPublish(node, "/waku/2/rs/1/0", JavaOnlyMap.of("payload", "aGVsbG8=", "contentTopic", "/perun/1/chat/json"), 1000, it) }
    js.call { m.relayUnsubscribe(node, "/waku/2/rs/1/0", it) }
    js.call { m.send(node, "{\"payload\":\"aGVsbG8=\"}", it) }
    js.call { m.stop(node, it) }
    js.call { m.destroy(node, it) }
  }
}
