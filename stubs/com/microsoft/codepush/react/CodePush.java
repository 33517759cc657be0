// Stand-in for CodePush (npm react-native-code-push, not served as a jar): the autolinked package
// that says which JS bundle the app runs. No update is ever downloaded here, so that is the
// bundle shipped in the app's assets.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class CodePush implements ReactPackage {

    private static final String ASSETS_BUNDLE_PREFIX = "assets://";
    private static final String DEFAULT_JS_BUNDLE_NAME = "index.android.bundle";

    private static CodePush sCurrentInstance;

    private final Context mContext;

    public CodePush(Context context) {
        mContext = context.getApplicationContext();
        sCurrentInstance = this;
    }

    public static String getJSBundleFile() {
        if (sCurrentInstance == null) {
            throw new IllegalStateException("A CodePush instance has not been created yet: add it to the app's ReactPackages.");
        }
        return ASSETS_BUNDLE_PREFIX + DEFAULT_JS_BUNDLE_NAME;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Its JS-side update modules serve a JS engine, which this host does not run.
        return new ArrayList<>();
    }
}
