/*
 * Builds a single AppMetricsModule on the application context it receives, and hands that module
 * to the bridge as the package's whole list.
 */
package app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenbetor.sastasundar.AppMetricsModule

/** Registers AppMetricsModule with React Native. */
class AppMetricsPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(AppMetricsModule(reactContext))
}
