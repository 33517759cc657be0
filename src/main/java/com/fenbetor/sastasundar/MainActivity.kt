/*
 * Hosts the React Native app, keeps the launch screen up until the activity pauses or
 * setActive(false) is called, and runs the system flow for turning on location.
 * requestLocationEnable answers the registered LocationStatusListener either at once or after a
 * settings check whose resolution dialog reports back through onActivityResult, so
 * setLocationListener must be called first. It also starts crash reporting on create, forwards
 * Branch intents and sessions, and clears the saved start-up time on pause and destroy.
 */
package com.fenbetor.sastasundar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.LocationManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.location.LocationManagerCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.newrelic.agent.android.NewRelic
import app.LocationStatusListener
import io.branch.rnbranch.RNBranchModule

class MainActivity : ReactActivity() {

    private var locationListener: LocationStatusListener? = null
    /**
     * Read by the splash screen's keep-on-screen condition; it starts true and becomes false in
     * onPause or through setActive.
     */
    private var active = true

    override fun createReactActivityDelegate(): ReactActivityDelegate? {
        return object : ReactActivityDelegate(this, mainComponentName) {
            override fun loadApp(appKey: String) {
                // The splash screen is installed before the base delegate loads the app.
                registerActiveCheck()
                super.loadApp(appKey)
            }
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String? {
        return "FKHPlusApp"
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setLocationListener(locationListener: LocationStatusListener?) {
        this.locationListener = locationListener
    }

    fun requestLocationEnable() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // When location is already on and a listener is set, the answer is true and no settings
        // request is made; with no listener the settings check still runs.
        if (LocationManagerCompat.isLocationEnabled(manager) && locationListener != null) {
            locationListener?.onResult(true)
            return
        }
        val locationRequestBuilder =
            LocationRequest.Builder(Priority.PRIORITY_LOW_POWER, 1000)
        locationRequestBuilder.setWaitForAccurateLocation(false)
        locationRequestBuilder.setMinUpdateIntervalMillis(500)
        locationRequestBuilder.setMaxUpdateDelayMillis(1000)
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequestBuilder.build())
        val settingsClient = LocationServices.getSettingsClient(this)
        val task = settingsClient.checkLocationSettings(builder.build())
        // A resolvable failure opens the system dialog. Its outcome comes back through
        // onActivityResult with REQUEST_CHECK_SETTINGS. Other failures are logged and report false
        // to the listener.
        task.addOnFailureListener { e ->
            e.printStackTrace()
            if (e is ResolvableApiException) {
                try {
                    e.startResolutionForResult(this, REQUEST_CHECK_SETTINGS)
                } catch (sendEx: IntentSender.SendIntentException) {
                    sendEx.printStackTrace()
                    locationListener?.onResult(false)
                }
            } else {
                locationListener?.onResult(false)
            }
        }
        // On success only a report is sent; the listener is not called from here.
        task.addOnCompleteListener { task ->
            if (task.isComplete && task.isSuccessful) {
                ReportingHub.reporter.report("onComplete", task.toString())
            }
        }
    }

    // Keeps the launch screen visible while the activity is still active.
    private fun registerActiveCheck() {
        installSplashScreen().setKeepOnScreenCondition { active }
    }

    private fun startNewRelic() {
        try {
            NewRelic.withApplicationToken(
                "YOUR_NEW_RELIC_APP_TOKEN"
            ).withCrashReportingEnabled(true)
                .start(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or with no listener set, go only to the base class.
        if (REQUEST_CHECK_SETTINGS == requestCode && locationListener != null) {
            // Any result code other than RESULT_OK, such as a dismissed dialog, reports false.
            val isSuccess = Activity.RESULT_OK == resultCode
            when (resultCode) {
                Activity.RESULT_OK -> {
                    Toast.makeText(this, getString(R.string.location_enabled), Toast.LENGTH_SHORT).show()
                }
            }
            locationListener?.onResult(isSuccess)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class receives null instead of savedInstanceState, so no saved state is handed
        // to it for restoring.
        super.onCreate(null)
        startNewRelic()
    }

    override fun onDestroy() {
        AppStartupTimer.clearSavedTime()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        RNBranchModule.onNewIntent(intent)
    }

    override fun onPause() {
        AppStartupTimer.clearSavedTime()
        active = false
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        RNBranchModule.initSession(intent.data, this)
    }

    companion object {
        /**
         * Ties the resolution started in requestLocationEnable to its result in onActivityResult.
         */
        private const val REQUEST_CHECK_SETTINGS = 101
    }
}
