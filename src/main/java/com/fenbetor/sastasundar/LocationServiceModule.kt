/*
 * Turns MainActivity's location-enable flow into a promise that resolves with whether location
 * ended up enabled. Only one request is pending at a time, and a newer call rejects the older
 * promise before taking its place.
 */
package com.fenbetor.sastasundar

import app.LocationStatusListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class LocationServiceModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Holds the latest unanswered promise so a newer call can reject it.
     */
    private var pendingPromise: Promise? = null

    override fun getName(): String {
        return "LocationServiceModule"
    }

    @ReactMethod
    fun startLocationDetection(promise: Promise) {
        if (currentActivity == null) {
            promise.reject(IllegalStateException("Current activity can't be null"))
            return
        }
        pendingPromise?.reject(IllegalStateException("Superseded by a newer location detection request"))
        pendingPromise = promise
        try {
            (currentActivity as MainActivity).apply {
                // This replaces any earlier listener, so the earlier caller's promise is rejected
                // and only the latest caller's promise receives the result.
                setLocationListener(object : LocationStatusListener {
                    override fun onResult(isEnabled: Boolean) {
                        // The identity check keeps a late answer for an older request from
                        // clearing a newer pending promise.
                        if (pendingPromise === promise) pendingPromise = null
                        promise.resolve(isEnabled)
                    }
                })
                requestLocationEnable()
            }
        } catch (ex: Exception) {
            // If the activity is not a MainActivity, the cast throws and lands here, so the
            // promise is rejected.
            if (pendingPromise === promise) pendingPromise = null
            promise.reject(ex)
        }
    }
}
