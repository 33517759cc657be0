// Stand-in for React Native's com.facebook.react.ReactInstanceManager (react-android is not
// served). No JavaScript engine runs here: the instance is the context that holds each package's
// native modules and knows the activity in front.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSSource;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsSource) {
        mApplicationContext = applicationContext;
        mPackages = packages;
        mJSSource = jsSource;
    }

    /** Makes the React context once, with the native modules of every package. */
    public void createReactContext() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        for (ReactPackage reactPackage : mPackages) {
            reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
        }
        Log.i("ReactNative", "Native modules ready; the JS of " + mJSSource + " is not run by this host");
        mCurrentReactContext = reactContext;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy(activity);
        }
    }
}
