/*
 * The activity must be built first, because the modules come from the React context its setup
 * creates. Calls then run one after another on the test thread. The main looper is drained only
 * after takeScreenShot, so work that call posted there finishes before the next module is used.
 * Nothing is asserted: each outcome is printed, so the output reads as a transcript of what a
 * JavaScript caller would get.
 */
package com.fenbetor.sastasundar;

import android.Manifest;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The JavaScript side's part, on the Robolectric host: starts MainActivity, takes the native
 * modules that the application's packages made and calls each @ReactMethod, printing what each
 * promise (or, for the methods without one, ReportingHub) gets.
 * Run: mvn -o -q test -Dtest=ReactShellExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReactShellExample {

    @Test
    public void run() {
        // The reporter is set before the activity is built, so reports made while the application
        // and activity start are printed too.
        ReportingHub.INSTANCE.setReporter((tag, message) -> System.out.println("  ReportingHub " + tag + ": " + message));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the context that MainActivity's setup brought up; every module below is looked
        // up in it by class.
        ReactApplicationContext react = ((ReactApplication) activity.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();

        AppMetricsModule metrics = react.getNativeModule(AppMetricsModule.class);
        metrics.getSavedAppStartUpTime(printing("AppMetricsModule.getSavedAppStartUpTime"));
        // The value is read, cleared, then read again, so the output shows both the saved start-up
        // time and what clearing leaves behind.
        metrics.clearSavedAppStartUpTime();
        System.out.println("AppMetricsModule.clearSavedAppStartUpTime()");
        metrics.getSavedAppStartUpTime(printing("AppMetricsModule.getSavedAppStartUpTime after clear"));

        DevToolModule devTool = react.getNativeModule(DevToolModule.class);
        System.out.println("DevToolModule.takeScreenShot(\"example\")");
        devTool.takeScreenShot("example");
        // Runs whatever takeScreenShot posted to the main looper before the next call.
        shadowOf(Looper.getMainLooper()).idle();
        devTool.getHeapMemoryDetails(printing("DevToolModule.getHeapMemoryDetails"));
        devTool.startAppTrace("example");
        devTool.stopAppTrace();
        // The trace file is named after the argument plus ".trace", in the root of the activity's
        // external files folder; the line reports whether stopAppTrace left it there.
        System.out.println("DevToolModule.startAppTrace(\"example\"), stopAppTrace(): "
                + activity.getExternalFilesDir(null) + "/example.trace "
                + (new java.io.File(activity.getExternalFilesDir(null), "example.trace").exists() ? "written" : "missing"));

        LocationServiceModule location = react.getNativeModule(LocationServiceModule.class);
        location.startLocationDetection(printing("LocationServiceModule.startLocationDetection"));

        PermissionModule permission = react.getNativeModule(PermissionModule.class);
        permission.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION,
                printing("PermissionModule.shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)"));
        // A null permission name shows how the module answers when no permission is given.
        permission.shouldShowRequestPermissionRationale(null,
                printing("PermissionModule.shouldShowRequestPermissionRationale(null)"));
    }

    /**
     * Each outcome is labelled with the call's name. Nothing is recorded, so a call whose promise
     * never settles prints no line of its own.
     */
    private static Promise printing(String call) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println(call + " resolved: " + value);
            }

            @Override
            public void reject(Throwable throwable) {
                System.out.println(call + " rejected: " + throwable);
            }
        };
    }
}
