/*
 * Lets JavaScript read a saved app start-up time and clear it, with both calls delegating to
 * AppStartupTimer.
 */
package com.fenbetor.sastasundar

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AppMetricsModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "AppMetricsModule"
    }

    @ReactMethod
    fun getSavedAppStartUpTime(promise: Promise) {
        try {
            // The value goes through toString, so JavaScript always receives a string, never a
            // number; any exception rejects the promise instead.
            promise.resolve(AppStartupTimer.getSavedTime(reactContext).toString())
        } catch (ex: Exception) {
            promise.reject(ex)
        }
    }

    @ReactMethod
    fun clearSavedAppStartUpTime() {
        try {
            // Errors are swallowed and this method takes no promise, so the caller never learns
            // whether clearing worked.
            AppStartupTimer.clearSavedTime()
        } catch (ex: Exception) {
        }
    }
}
