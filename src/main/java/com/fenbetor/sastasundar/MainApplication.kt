/*
 * Sets up the application process: a React Native host with autolinked and in-app packages, a
 * CodePush-provided bundle and Hermes, then start-up timing, native library loading and SDK setup.
 * onCreate records the start time after the base setup. It then hands Branch and MoEngage setup to
 * a background thread, so neither runs on the main thread.
 */
package com.fenbetor.sastasundar

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import com.microsoft.codepush.react.CodePush
import com.moengage.core.MoEngage
import app.AppMetricsPackage
import app.DevToolPackage
import app.LocationServicePackage
import app.PermissionPackage
import extension.ExtensionPackage
import feature.FeaturePackage
import io.branch.rnbranch.RNBranchModule
import java.util.concurrent.Executors
import plugin.PluginPackage
import region.DataCenter
import sdkconfig.LogConfig
import sdkconfig.NotificationConfig
import sdkinit.SdkInitializer

open class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): MutableList<ReactPackage> {
          // Custom packages are appended after the autolinked ones from PackageList.
          val packages: MutableList<ReactPackage> =
              PackageList(this).packages
          packages.add(PermissionPackage())
          packages.add(LocationServicePackage())
          packages.add(AppMetricsPackage())
          packages.add(DevToolPackage())
          packages.add(FeaturePackage())
          packages.add(PluginPackage())
          packages.add(ExtensionPackage())
          return packages
        }

        override fun getJSMainModuleName(): String = "index"

        override fun getJSBundleFile(): String? {
          // CodePush supplies the bundle path, so a bundle it has downloaded can replace the one
          // shipped in the app.
          return CodePush.getJSBundleFile()
        }

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean
          get() = false

        override val isHermesEnabled: Boolean
          get() = true
      }

  override fun onCreate() {
    preInit()
    super.onCreate()
    // Recording Application level start up time
    AppStartupTimer.recordStartTime(System.currentTimeMillis())
    // SoLoader must be initialised before React Native loads its native libraries.
    SoLoader.init(this, false)
    startBackgroundInit()
  }

  private fun preInit() {}

  private fun startBackgroundInit() {
    val applicationContext = this
    val singleThreadExecutor = Executors.newSingleThreadExecutor()
    // The single thread runs Branch setup before MoEngage setup, in that order.
    singleThreadExecutor.submit {
      RNBranchModule.getAutoInstance(applicationContext)

      applicationContext.initMoEngage()
    }
  }

  private fun initMoEngage() {
    try {
      val dataCenter =
          parseDataCenter("DATA_CENTER_3")
      val notificationIcon = R.drawable.notification_icon
      // The second LogConfig argument evaluates to false because "1" does not equal "0" ignoring
      // case; the same icon is passed twice to NotificationConfig.
      val cfg =
          MoEngage.Builder(
                  this,
                  "YOUR_MOENGAGE_APP_ID",
                  dataCenter,
              )
              .b(LogConfig(5, "1".equals("0", ignoreCase = true)))
              .c(NotificationConfig(notificationIcon, notificationIcon))
      SdkInitializer.initialize(applicationContext, cfg)
    } catch (e: java.lang.Exception) {
      // Failures are only printed, so the app continues even if setup did not complete.
      e.printStackTrace()
    }
  }

  private fun parseDataCenter(key: String): DataCenter {
    // Unknown keys fall back to DATA_CENTER_3, so "DATA_CENTER_9" gives the same result as
    // "DATA_CENTER_3".
    return when (key) {
      "DATA_CENTER_1" -> DataCenter.DATA_CENTER_1
      "DATA_CENTER_2" -> DataCenter.DATA_CENTER_2
      "DATA_CENTER_3" -> DataCenter.DATA_CENTER_3
      else -> DataCenter.DATA_CENTER_3
    }
  }
}
