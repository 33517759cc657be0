// Stand-in for React Native's com.facebook.react.bridge.NativeModule (react-android is not
// served): a module that JavaScript reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
