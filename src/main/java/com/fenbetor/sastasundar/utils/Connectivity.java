package com.fenbetor.sastasundar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The state of the device's active network, read from ConnectivityManager.
 */
public class Connectivity {

    private static NetworkInfo getNetworkInfo(Context mContext) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isConnected(Context mContext) {
        NetworkInfo info = getNetworkInfo(mContext);
        return info != null && info.isConnected();
    }

    /**
     * True when connected over anything but a 2G mobile link (GPRS, EDGE, CDMA, 1xRTT, iDEN).
     * Wi-Fi, Ethernet and 3G or later count as fast, and so do mobile types this list does not
     * know.
     */
    public static boolean isConnectedFast(Context mContext) {
        NetworkInfo info = getNetworkInfo(mContext);
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    /**
     * "WIFI", "MOBILE-LTE" (the mobile sub-type by name), another network's type name, or
     * "NOT CONNECTED".
     */
    public static String getConnectionType(Context mContext) {
        NetworkInfo info = getNetworkInfo(mContext);
        if (info == null || !info.isConnected()) {
            return "NOT CONNECTED";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subType = info.getSubtypeName();
            return "MOBILE" + (subType != null && subType.length() > 0 ? "-" + subType : "");
        }
        return info.getTypeName() != null ? info.getTypeName().toUpperCase() : "";
    }
}
