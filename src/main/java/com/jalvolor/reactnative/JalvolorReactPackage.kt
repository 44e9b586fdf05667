/*
 * Bundles the program's React Native bridge modules into one package for the host's package list.
 * The host passes its context to both factory methods: createNativeModules builds every module on
 * it, and createViewManagers contributes nothing.
 */
package com.jalvolor.reactnative

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.jalvolor.reactnative.module.EmailTemplatesModule
import com.jalvolor.reactnative.module.RNAnalyticsModule
import com.jalvolor.reactnative.module.ReactDataModule
import com.jalvolor.reactnative.module.ReactErrorLoggerModule
import com.jalvolor.reactnative.module.ReactLiveChatModule
import com.jalvolor.reactnative.module.ReactNavigationModule
import com.jalvolor.reactnative.module.ReactNetworkErrorHandlerModule
import com.jalvolor.reactnative.module.ReactNotificationSenderModule
import com.jalvolor.reactnative.module.ReactPlaygroundModule
import com.jalvolor.reactnative.module.ReactRemoteConfigModule

/**
 * The program's native modules, as React Native's host lists its packages: the host creates them on
 * its ReactApplicationContext, and scripts find each by its name. The program adds no views.
 */
class JalvolorReactPackage : ReactPackage {

    /**
     * Each call builds ten new module instances, all sharing the one reactContext. A native module
     * reaches scripts only once it is added to this list.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        EmailTemplatesModule(reactContext),
        RNAnalyticsModule(reactContext),
        ReactDataModule(reactContext),
        ReactErrorLoggerModule(reactContext),
        ReactLiveChatModule(reactContext),
        ReactNavigationModule(reactContext),
        ReactNetworkErrorHandlerModule(reactContext),
        ReactNotificationSenderModule(reactContext),
        ReactPlaygroundModule(reactContext),
        ReactRemoteConfigModule(reactContext),
    )

    /**
     * Returns an empty list, so the host gets no view managers from this package.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
