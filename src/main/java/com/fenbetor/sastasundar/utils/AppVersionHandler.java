/*
 * Reads the installed package's versionName in init and keeps it in a static field, which
 * getAppCurrentVersion returns; before a successful init that value is the empty string. init
 * returns the same shared instance every time. A failed lookup prints its stack trace and leaves
 * the stored version unchanged.
 */
package com.fenbetor.sastasundar.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionHandler {
    private static AppVersionHandler mAppVersionHandler = new AppVersionHandler();
    private static String mAppCurrentVersion = "";

    public static String getAppType() {
        return "N";
    }

    public static String getAppCurrentVersion() {
        return mAppCurrentVersion;
    }

    public static AppVersionHandler init(Context mContext) {
        try {
            PackageManager manager = mContext.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    mContext.getApplicationContext().getPackageName(), 0);
            mAppCurrentVersion = info.versionName;
            DebLog.log("AppCurrentVersion :- " + mAppCurrentVersion);
            DebLog.log("AppType :-" + getAppType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAppVersionHandler;
    }
}
