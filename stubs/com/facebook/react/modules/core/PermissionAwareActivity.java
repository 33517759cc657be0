// Stand-in for React Native's com.facebook.react.modules.core.PermissionAwareActivity
// (react-android is not served): an activity that answers permission questions.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    boolean shouldShowRequestPermissionRationale(String permission);
}
