package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for Google Mobile Ads (AdMob; its SDK is not on Maven Central). The stand-in ads have
 * no ad server: a load succeeds whenever the device is online and fails with a network error
 * otherwise, and a full-screen ad opens the SDK's AdActivity and is closed again at once.
 */
public class MobileAds {

    public static void initialize(Context context) {
        // Nothing to start: the stand-in ads need no set-up.
    }

    /** Stand-in only: whether a load can reach the (absent) ad server, as the SDK checks. */
    public static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
