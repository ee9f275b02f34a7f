package com.zalrador

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

// Hands each node event (JSON text) from the JNI bridge to JS as a device event.
object EventCallbackManager {
    const val EVENT_NAME = "LogosMessagingEvent"

    @Volatile private var reactContext: ReactApplicationContext? = null

    fun setReactContext(context: ReactApplicationContext) {
        reactContext = context
    }

    @JvmStatic
    fun onEvent(eventJson: String) {
        reactContext?.getJSModule(RCTDeviceEventEmitter::class.java)?.emit(EVENT_NAME, eventJson)
    }
}
