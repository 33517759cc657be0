/*
 * Gives JavaScript developer tools: a PNG screenshot of the current window, a text summary of Java
 * heap usage, and start and stop of Android method tracing. Screenshot and tracing results or
 * failures go to ReportingHub.reporter rather than back to the caller, while the heap summary
 * comes back through a promise.
 */
package com.fenbetor.sastasundar

import android.graphics.Bitmap
import android.os.Debug
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import java.io.FileOutputStream

class DevToolModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "DevToolModule"
    }

    @ReactMethod
    fun takeScreenShot(tag: String) {
        try {
            // Without an activity there is no window to capture, so the call returns without
            // reporting anything.
            if (currentActivity == null) {
                return
            }
            // Views must be read on the main thread, so the capture is posted there; the inner try
            // is needed because the outer one has already returned when this runs.
            Handler(Looper.getMainLooper()).post(Runnable {
              try {
                val rootView = currentActivity?.window?.decorView?.rootView
                rootView?.isDrawingCacheEnabled = true
                // The bitmap is null when there is no root view, and in that case an empty file is
                // still created below.
                val bitmap = if (rootView != null) Bitmap.createBitmap(rootView.drawingCache) else null
                rootView?.isDrawingCacheEnabled = false
                val currentEpochTimeStamp = System.currentTimeMillis()
                // Epoch millis plus the tag keep names distinct, for example
                // screenshot-native-side-123-home.png in the app-specific Downloads folder.
                val file =
                    File(
                        currentActivity?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "screenshot-native-side-$currentEpochTimeStamp-$tag.png"
                    )
                val fOut = FileOutputStream(file)
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.flush()
                fOut.close()

                ReportingHub.reporter.report(
                    "takeScreenShot", file.absolutePath
                )
              } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ReportingHub.reporter.report(
                    "takeScreenShot", e.localizedMessage
                )
              }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ReportingHub.reporter.report(
                "takeScreenShot", e.localizedMessage
            )
        }
    }

    @ReactMethod
    fun getHeapMemoryDetails(promise: Promise) {
        try {
            val javaRuntime = Runtime.getRuntime()
            val maxMemory = javaRuntime.maxMemory()
            // Used memory is the heap's claimed size minus its free part; dividing by 1048576
            // (1024 × 1024) gives whole megabytes, truncating, so 268435456 bytes reads as 256.
            val usedMemory = javaRuntime.totalMemory() - javaRuntime.freeMemory()
            promise.resolve(
                "Max Memory (MB) : " + (maxMemory / 1048576L)
                        + " " + "\nUsed Memory (MB): " + (usedMemory / 1048576L)
                        + " " + "\nAvailable Memory (MB): " + (maxMemory - usedMemory) / 1048576L
            )
        } catch (e: Exception) {
            // Failures resolve rather than reject, so the caller gets the message text, or an
            // empty string when there is none.
            promise.resolve(e.localizedMessage ?: "")
        }
    }

    @ReactMethod
    fun startAppTrace(trace: String) {
        try {
            Debug.startMethodTracing(trace)
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            ReportingHub.reporter.report(
                "startAppTrace", exception.localizedMessage
            )
        }
    }

    @ReactMethod
    fun stopAppTrace() {
        try {
            Debug.stopMethodTracing()
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            ReportingHub.reporter.report(
                "stopAppTrace", exception.localizedMessage
            )
        }
    }
}
