// Stand-in for React Native's com.facebook.react.ReactApplication (react-android is not served):
// the application that owns the ReactNativeHost.
package com.facebook.react

interface ReactApplication {
    /** The host that holds the app's packages and its running React instance. */
    val reactNativeHost: ReactNativeHost
}
