/*
 * Static helpers that read device, display, telephony and app-version facts from a Context.
 * details gathers them all and passes each line to DebLog.info. Several helpers cast the Context
 * they are given, so callers must pass the expected type.
 */
package com.fenbetor.sastasundar.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;

import java.util.Locale;

public class DeviceInfo {
	public static void details(Context mContext) {
		DebLog.info("==========================================Device Information==========================================");
		// The application context is cast to SastaSundar. The user-id line is written only when a
		// user exists and Utils.isNotNullOrEmpty accepts the id.
		User mUser = ((SastaSundar) mContext.getApplicationContext()).getCurrentUserFromSession();
		String userID = "";
		if (mUser != null) {
			userID = mUser.getUserID();
		}
		if (Utils.isNotNullOrEmpty(userID)) {
			DebLog.info("Device LoggedIn UserId      : " + userID);
		}
		DebLog.info("Device Name                 : " + getDeviceName());
		DebLog.info("Device ID                   : " + getDeviceID(mContext));
		DebLog.info("Device OS Version           : " + getDeviceOSVersion());
		DebLog.info("Device Height               : " + getDeviceHeight(mContext));
		DebLog.info("Device Width                : " + getDeviceWidth(mContext));
		DebLog.info("Device IMEI_NUMBER          : " + getIMEI_NUMBER(mContext));
		DebLog.info("Device Resolution           : " + getDeviceResolution(mContext));
		DebLog.info("Device DeviceDensity        : " + getDeviceDensity(mContext));
        DebLog.info("Device RegistrationIdForGCM : "+getDeviceRegistrationId(mContext));
		// mContext is declared as Context, so this call resolves to the Context overload, which
		// casts to AppBaseActivity, even though an AppBaseActivity overload also exists.
		DebLog.info("SastaSundar AppVersion      : " + getCurrentAppVersion(mContext));
        DebLog.info("SastaSundar Country         : "+getCountry(mContext));
		DebLog.info("==========================================Device Information==========================================");
	}

    public static String getDeviceRegistrationId(Context mContext){
        String registrationId = "";
        try {
            // Reads "registration_id" from the private "PillNotification" preferences, returning
            // the default when the key is absent and the initial value if the read throws.
            registrationId = mContext.getSharedPreferences("PillNotification", Context.MODE_PRIVATE).getString("registration_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registrationId;
    }

	public static String getDeviceID(Context mContext) {
		// Returns the platform's ANDROID_ID secure setting.
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getIMEI_NUMBER(Context mContext) {
		TelephonyManager tManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getDeviceId();
	}

	public static String getCurrentAppVersion(AppBaseActivity mActivity) {
		String versionName = "";
		try {
			PackageManager manager = mActivity.getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mActivity
					.getApplicationContext().getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getDeviceDensity(Context mContext) {
		String densityBucket = "";
		int density = mContext.getResources().getDisplayMetrics().densityDpi;
		// Unlisted densities fall back to "xhdpi".
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			densityBucket = "mdpi";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			densityBucket = "hdpi";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			densityBucket = "xhdpi";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			densityBucket = "xhdpi";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			densityBucket = "xxhdpi";
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			densityBucket = "xxxhdpi";
			break;
		default:
			densityBucket = "xhdpi";
		}
		return densityBucket;
	}

	public static int getDeviceHeight(Context mContext) {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	}

	public static int getDeviceWidth(Context mContext) {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// With manufacturer "abc" and model "abc one", the model alone becomes "Abc One". With
		// model "z9", the result is "Abc z9", because only the manufacturer part is capitalized.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Uppercases the first letter at the start and after each whitespace character. Non-letters do
	 * not use up the flag, so "9x y" becomes "9X Y". An empty or null input is returned as is.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	public static String getDeviceOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceResolution(Context mContext) {
		// This is the densityDpi number as text, not pixel dimensions.
		String mResolution = "" + mContext.getResources().getDisplayMetrics().densityDpi;
		return mResolution;
	}

	public static String getCurrentAppVersion(Context mContext) {
		// Requires mContext to be an AppBaseActivity, otherwise the cast throws
		// ClassCastException. The work is delegated to Utils.getCurrentAppVersion.
		String mVersion = "" + Utils.getCurrentAppVersion((AppBaseActivity) mContext);
		return mVersion;
	}
    public static String getCountry(Context context){
        Locale loc = null;
        TelephonyManager teleMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String localeCountry = teleMgr.getNetworkCountryIso();
        if (localeCountry != null) {
            // Locale normalizes the country code to upper case, so a network ISO of "in" yields
            // "IN".
            loc = new Locale("", localeCountry );
            DebLog.log("Country:User is from " + loc.getCountry());
        }
        return String.valueOf(loc.getCountry());
    }
	
	public static int getWidth(AppBaseActivity mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		// Measures through the activity's window default display rather than the resource display
		// metrics used by getDeviceWidth.
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	
}
