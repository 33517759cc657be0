// Stand-in for com.facebook.react.PackageList, which React Native's autolinking generates: the
// packages of the native libraries that are linked in, here the ones the stand-ins provide.
package com.facebook.react;

import com.microsoft.codepush.react.CodePush;

import java.util.ArrayList;
import java.util.Arrays;

public class PackageList {

    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new CodePush(reactNativeHost.getApplication())
        ));
    }
}
