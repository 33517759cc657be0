/*
 * Each test builds a fresh MainActivity in @Before. It looks one module up in the React context
 * the application's host holds, calls one @ReactMethod with an Answer promise, and asserts on what
 * that promise captured. Methods whose work lands on the main looper are followed by an idle. The
 * location tests set the shadow LocationManager's enabled flag first. The disabled case then
 * settles only when the settings dialog's result is fed back through onActivityResult.
 */
package com.fenbetor.sastasundar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native modules of the React Native shell, through MainActivity on the host. */
@RunWith(RobolectricTestRunner.class)
public class ReactShellTest {

    /**
     * The controller is kept, not just the activity, so a test can drive the lifecycle on to
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startMainActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Goes through the application's ReactNativeHost each time, so the module comes from the React
     * context that is current when the test asks.
     */
    private <T extends NativeModule> T module(Class<T> moduleClass) {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule(moduleClass);
    }

    @Test
    public void startUpTimeSavedByTheApplicationComesBackAsStringAndIsGoneAfterClear() {
        AppMetricsModule metrics = module(AppMetricsModule.class);
        Answer saved = new Answer();
        metrics.getSavedAppStartUpTime(saved);
        // The start time comes back as a decimal string. Parsing it and bounding it between 0 and
        // now checks that it is a past epoch-millisecond time.
        long startTime = Long.parseLong((String) saved.value);
        assertTrue(startTime > 0 && startTime <= System.currentTimeMillis());

        metrics.clearSavedAppStartUpTime();
        Answer cleared = new Answer();
        metrics.getSavedAppStartUpTime(cleared);
        // After clearing, the promise resolves with the four-letter string "null", not a Java
        // null.
        assertEquals("null", cleared.value);
    }

    @Test
    public void screenshotIsWrittenUnderTheActivitysDownloadsFolder() {
        module(DevToolModule.class).takeScreenShot("home");
        shadowOf(Looper.getMainLooper()).idle();

        // Names must match screenshot-native-side-<digits>-home.png, the argument being the last
        // part. Exactly one match means one call writes one non-empty file.
        File[] shots = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.matches("screenshot-native-side-\\d+-home\\.png"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }

    @Test
    public void heapMemoryDetailsGiveTheRuntimesMaximum() {
        Answer answer = new Answer();
        module(DevToolModule.class).getHeapMemoryDetails(answer);
        // Only the maximum is compared exactly, in whole MB by integer division: 268435456 bytes /
        // 1048576 gives 256. Used memory changes between calls, so only the text before its number
        // is checked.
        assertTrue(((String) answer.value).startsWith(
                "Max Memory (MB) : " + Runtime.getRuntime().maxMemory() / 1048576L + " \nUsed Memory (MB): "));
    }

    @Test
    public void appTraceIsWrittenWhenStopped() {
        DevToolModule devTool = module(DevToolModule.class);
        devTool.startAppTrace("shell");
        devTool.stopAppTrace();
        // stopAppTrace alone writes the file, named after the startAppTrace argument, in the
        // external files root (null type).
        assertTrue(new File(activity.getExternalFilesDir(null), "shell.trace").exists());
    }

    @Test
    public void locationDetectionResolvesTrueWhenLocationIsOn() {
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        Answer answer = new Answer();
        module(LocationServiceModule.class).startLocationDetection(answer);
        assertEquals(true, answer.value);
    }

    @Test
    public void locationDetectionResolvesFalseWhenTheSettingsDialogIsCancelled() {
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Answer answer = new Answer();
        module(LocationServiceModule.class).startLocationDetection(answer);
        // The location-settings dialog (request 101) was cancelled.
        activity.onActivityResult(101, Activity.RESULT_CANCELED, null);
        // The promise stays unsettled until the activity result arrives, so the answer is read
        // only after it.
        assertEquals(false, answer.value);
    }

    @Test
    public void locationDetectionRejectsWithoutAnActivity() {
        LocationServiceModule location = module(LocationServiceModule.class);
        // Once the activity is destroyed the module has no current activity, and the call must
        // reject with IllegalStateException instead of resolving.
        controller.pause().stop().destroy();
        Answer answer = new Answer();
        location.startLocationDetection(answer);
        assertTrue(answer.error instanceof IllegalStateException);
    }

    @Test
    public void permissionRationaleComesFromTheActivityAndANullPermissionResolvesFalse() {
        // The flag set on the shadow package manager is what the activity reports for CAMERA, so
        // the module's answer follows it.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionModule permission = module(PermissionModule.class);
        Answer camera = new Answer();
        permission.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA, camera);
        assertEquals(true, camera.value);

        Answer none = new Answer();
        permission.shouldShowRequestPermissionRationale(null, none);
        assertEquals(false, none.value);
        // A null permission resolves false and does not reject, so error stays null.
        assertNull(none.error);
    }

    /** What a JavaScript caller's promise got. */
    private static class Answer implements Promise {
        /**
         * Both fields stay null until the promise settles. Tests read them straight after the
         * call, or after the event that settles it.
         */
        Object value;
        Throwable error;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(Throwable throwable) {
            error = throwable;
        }
    }
}
