// Stand-in for React Native's com.facebook.react.ReactNativeHost (react-android is not served):
// holds the application's packages and makes the ReactInstanceManager from them.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            // As in React Native, the packages are asked for first, then where the JS comes from.
            List<ReactPackage> packages = getPackages();
            String jsSource = getUseDeveloperSupport() ? getJSMainModuleName() : getJSBundleFile();
            mReactInstanceManager = new ReactInstanceManager(mApplication, packages, jsSource);
        }
        return mReactInstanceManager;
    }

    protected final Application getApplication() {
        return mApplication;
    }

    public abstract boolean getUseDeveloperSupport();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected String getJSBundleFile() {
        return null;
    }

    protected abstract List<ReactPackage> getPackages();
}
