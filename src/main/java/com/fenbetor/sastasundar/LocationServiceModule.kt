package com.fenbetor.sastasundar

import app.LocationStatusListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class LocationServiceModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "LocationServiceModule"
    }

    @ReactMethod
    fun startLocationDetection(promise: Promise) {
        // The listener and the settings dialog both need the activity, so the call is rejected up
        // front when there is none.
        if (currentActivity == null) {
            promise.reject(IllegalStateException("Current activity can't be null"))
            return
        }
        try {
            (currentActivity as MainActivity).apply {
                // This replaces any earlier listener, so only the latest caller's promise receives
                // the result.
                setLocationListener(object : LocationStatusListener {
                    override fun onResult(isEnabled: Boolean) {
                        promise.resolve(isEnabled)
                    }
                })
                requestLocationEnable()
            }
        } catch (ex: Exception) {
            promise.reject(ex)
        }
    }
}
