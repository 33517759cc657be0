// Stand-in for React Native's com.facebook.react.defaults.DefaultReactNativeHost (react-android is
// not served): the host with the new-architecture and Hermes switches.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost protected constructor(application: Application) :
    ReactNativeHost(application) {

    protected open val isNewArchEnabled: Boolean
        get() = false

    protected open val isHermesEnabled: Boolean?
        get() = true
}
