// Stand-in for React Native's com.facebook.react.bridge.Promise (react-android is not served): how
// a native method answers its JavaScript caller.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
