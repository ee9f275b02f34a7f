/*
 * Relays node events to JS. setReactContext must run first, because onEvent reads the lateinit
 * context and throws if it was never set. Each JSON string is emitted under the name
 * LogosMessagingEvent.
 */
package com.zalrador

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

// Hands each node event (JSON text) from the JNI bridge to JS as a device event.
object EventCallbackManager {
    private lateinit var reactContext: ReactApplicationContext

    fun setReactContext(context: ReactApplicationContext) {
        reactContext = context
    }

    @JvmStatic
    fun onEvent(eventJson: String) {
        reactContext.getJSModule(RCTDeviceEventEmitter::class.java).emit("LogosMessagingEvent", eventJson)
    }
}
