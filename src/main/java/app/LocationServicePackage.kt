/*
 * Builds a single LocationServiceModule on the application context it receives, and hands that
 * module to the bridge as the package's whole list.
 */
package app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenbetor.sastasundar.LocationServiceModule

/** Registers LocationServiceModule with React Native. */
class LocationServicePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(LocationServiceModule(reactContext))
}
