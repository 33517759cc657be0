/*
 * Builds a single DevToolModule on the application context it receives, and hands that module to
 * the bridge as the package's whole list.
 */
package app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenbetor.sastasundar.DevToolModule

/** Registers DevToolModule with React Native. */
class DevToolPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(DevToolModule(reactContext))
}
