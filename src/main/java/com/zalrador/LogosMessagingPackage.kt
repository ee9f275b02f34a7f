/*
 * Plugs LogosMessagingModule into React Native. Each createNativeModules call builds a new
 * instance bound to the given context, and the package adds no view managers.
 */
package com.zalrador

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class LogosMessagingPackage : ReactPackage {
    override fun createNativeModules(ctx: ReactApplicationContext): List<NativeModule> =
        listOf(LogosMessagingModule(ctx))

    override fun createViewManagers(ctx: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
