/*
 * Lets JavaScript ask whether Android would show a rationale before requesting a given permission.
 * The current activity answers through a promise when it implements PermissionAwareActivity.
 */
package com.fenbetor.sastasundar

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.PermissionAwareActivity

class PermissionModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "PermissionModule"
    }

    @ReactMethod
    fun shouldShowRequestPermissionRationale(permission: String?, promise: Promise) {
        // A null permission resolves false without touching the activity.
        if (permission == null) {
            promise.resolve(false)
            return
        }
        try {
            if (currentActivity == null) {
                promise.reject(IllegalStateException("Tried to use permissions API while not attached to an Activity."))
                return
            }
            // ReactActivity implements this interface, so MainActivity passes; any other host
            // activity lands in the reject branch.
            if (currentActivity is PermissionAwareActivity) {
                promise.resolve(
                    (currentActivity as PermissionAwareActivity).shouldShowRequestPermissionRationale(
                        permission
                    )
                )
            } else {
                promise.reject(IllegalStateException("Tried to use permissions API but the host Activity doesn't implement PermissionAwareActivity."))
            }
        } catch (ex: Exception) {
            // Any exception from the activity call rejects the promise instead of escaping the
            // bridge method.
            promise.reject(ex)
        }
    }
}
