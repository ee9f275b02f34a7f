/*
 * Exposes a native messaging library to JavaScript as promise-based React Native methods. setup
 * loads the shared libraries once and initializes the library, and the external functions in this
 * class depend on that load. new turns the config map into a native node handle, registers its
 * event callback and returns the handle as a decimal string. Every later method parses that string
 * back to a Long and passes it to the matching external function, resolving or rejecting from the
 * returned error flag. The constructor gives EventCallbackManager the React context before any
 * method runs.
 */
package com.zalrador

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

import java.math.BigInteger

import org.json.JSONException

class LogosMessagingModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    var reactContext: ReactApplicationContext = reactContext

    init {
        // Inject React context to callback manager
        EventCallbackManager.setReactContext(reactContext)
    }

    override fun getName(): String = "LogosMessaging"

    @ReactMethod
    fun setup(promise: Promise) {
        // Catching Throwable covers link errors from System.loadLibrary, so a missing library
        // rejects with code "loadlib" and returns before wakuSetup, an external call that would
        // otherwise run against unloaded code.
        try {
            ensureLibsLoaded()
        } catch (t: Throwable) {
            promise.reject("loadlib", "Logos Delivery native library unavailable: ${t.message}")
            return
        }
        wakuSetup()
        promise.resolve(null)
    }

    @ReactMethod
    fun new(config: ReadableMap, promise: Promise) {
        // The config reaches native code as a single string built by stringifyReadableMap, the
        // same form relayPublish uses for its message map.
        val configJsonString = config.stringifyReadableMap()
        val ptr = wakuNew(configJsonString)
        // A zero pointer counts as failure even when the error flag is clear, so JavaScript never
        // receives "0" as a handle; the native error text is used only when error is true.
        if (ptr.error || ptr.ptr == 0L) {
            promise.reject(
                "waku_new",
                if (ptr.error) ptr.errorMessage else "node creation returned null (config rejected)"
            )
            return
        }
        // The event callback is attached only after the handle has been checked, so it is never
        // registered on a zero pointer.
        wakuSetEventCallback(ptr.ptr)
        // The handle crosses the bridge as a decimal string because a JavaScript number cannot
        // hold every 64-bit value exactly; for example 140234567890 becomes "140234567890".
        val result = BigInteger.valueOf(ptr.ptr).toString()
        promise.resolve(result)
    }

    @ReactMethod
    fun start(ctx: String, promise: Promise) {
        // ctx is expected to be the string produced by new, and toLong turns it back into the same
        // 64-bit handle.
        val ffiCtx = BigInteger(ctx)
        val result = wakuStart(ffiCtx.toLong())
        if (result.error) {
            promise.reject("waku_start", result.message)
            return
        }
        promise.resolve(null)
    }

    @ReactMethod
    fun version(ctx: String, promise: Promise) {
        val ffiCtx = BigInteger(ctx)
        val result = wakuVersion(ffiCtx.toLong())
        if (result.error) {
            promise.reject("waku_version", result.message)
            return
        }
        // Unlike the other methods, version resolves with the message text itself rather than
        // null.
        promise.resolve(result.message)
    }

    @ReactMethod
    fun stop(ctx: String, promise: Promise) {
        val ffiCtx = BigInteger(ctx)
        val result = wakuStop(ffiCtx.toLong())
        if (result.error) {
            promise.reject("waku_stop", result.message)
            return
        }
        promise.resolve(null)
    }

    @ReactMethod
    fun destroy(ctx: String, promise: Promise) {
        val ffiCtx = BigInteger(ctx)
        val result = wakuDestroy(ffiCtx.toLong())
        if (result.error) {
            promise.reject("waku_destroy", result.message)
            return
        }
        promise.resolve(null)
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun listenAddresses(ctx: String, promise: Promise) {
        val ffiCtx = BigInteger(ctx)
        val result = wakuListenAddresses(ffiCtx.toLong())
        if (result.error) {
            promise.reject("waku_listen_addresses", result.message)
            return
        }
        // The message is converted by convertStringToArray before resolving; the method declares
        // JSONException for that conversion.
        val array = convertStringToArray(result.message)
        promise.resolve(array)
    }

    @ReactMethod
    fun connect(ctx: String, peerMultiAddr: String, timeoutMs: Int, promise: Promise) {
        val ffiCtx = BigInteger(ctx)

        // The timeout is passed to the native call unchanged, in milliseconds as the parameter
        // name states.
        val result = wakuConnect(
            ffiCtx.toLong(),
            peerMultiAddr,
            timeoutMs)

        if (result.error) {
            promise.reject("waku_connect", result.message)
            return
        }
        promise.resolve(null)
    }

    @ReactMethod
    fun relaySubscribe(ctx: String, topic: String, promise: Promise) {
        val ffiCtx = BigInteger(ctx)
        val result = wakuRelaySubscribe(ffiCtx.toLong(), topic)
        if (result.error) {
            promise.reject("waku_relay_subscribe", result.message)
            return
        }
        promise.resolve(null)
    }

    @ReactMethod
    fun relayUnsubscribe(ctx: String, topic: String, promise: Promise) {
        val ffiCtx = BigInteger(ctx)
        val result = wakuRelayUnsubscribe(ffiCtx.toLong(), topic)
        if (result.error) {
            promise.reject("waku_relay_unsubscribe", result.message)
            return
        }
        promise.resolve(null)
    }

    @ReactMethod
    fun relayPublish(ctx: String, topic: String, msg: ReadableMap, timeoutMs: Int, promise: Promise) {
        val ffiCtx = BigInteger(ctx)
        // The message map is turned into a string the same way as the config in new.
        val wakuMsg = msg.stringifyReadableMap()
        val result = wakuRelayPublish(ffiCtx.toLong(), topic, wakuMsg, timeoutMs)
        if (result.error) {
            promise.reject("waku_relay_publish", result.message)
            return
        }
        promise.resolve(null)
    }

    @ReactMethod
    fun send(ctx: String, messageJson: String, promise: Promise) {
        val ffiCtx = BigInteger(ctx)
        // send takes a message that is already JSON text, whereas relayPublish receives a map and
        // serializes it here.
        val result = wakuSend(ffiCtx.toLong(), messageJson)
        if (result.error) {
            promise.reject("waku_send", result.message)
            return
        }
        promise.resolve(null)
    }

    // Listener hooks for RN NativeEventEmitter; intentionally no-ops
    @ReactMethod
    fun addListener(eventName: String) {}

    @ReactMethod
    fun removeListeners(count: Int) {}

    /**
     * Each Long ctx below is the handle returned by wakuNew; these functions resolve only after
     * ensureLibsLoaded has loaded the libraries.
     */
    external fun wakuNew(configJson: String): WakuPtr
    external fun wakuSetup()
    external fun wakuStart(ctx: Long): WakuResult
    external fun wakuVersion(ctx: Long): WakuResult
    external fun wakuStop(ctx: Long): WakuResult
    external fun wakuDestroy(ctx: Long): WakuResult
    external fun wakuListenAddresses(ctx: Long): WakuResult
    external fun wakuConnect(ctx: Long, peerMultiAddr: String, timeoutMs: Int): WakuResult
    external fun wakuRelaySubscribe(ctx: Long, topic: String): WakuResult
    external fun wakuRelayUnsubscribe(ctx: Long, topic: String): WakuResult
    external fun wakuRelayPublish(ctx: Long, topic: String, wakuMsg: String, timeoutMs: Int): WakuResult
    external fun wakuSend(ctx: Long, messageJson: String): WakuResult
    /**
     * This returns nothing, so new cannot report a failed callback registration through its
     * promise.
     */
    external fun wakuSetEventCallback(ctx: Long)

    // Load the native libraries lazily, once.
    companion object {
        // Set only after all four loads succeed, so a failed load leaves it false and the next
        // setup call starts again from the first library.
        @Volatile private var libsLoaded = false
        // Synchronized on the companion, so concurrent setup calls run the load sequence once and
        // later calls return at the flag check.
        @Synchronized fun ensureLibsLoaded() {
            if (libsLoaded) return
            // Dependencies are loaded before the JNI bridge library.
            System.loadLibrary("c++_shared")
            System.loadLibrary("rln")
            System.loadLibrary("logosdelivery")
            System.loadLibrary("logos_messaging_jni")
            libsLoaded = true
        }
    }
}
