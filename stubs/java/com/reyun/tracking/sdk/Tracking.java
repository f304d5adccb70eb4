// Stand-in for the Reyun tracking SDK (com.reyun.tracking): events go to the log, tag "Tracking".
package com.reyun.tracking.sdk;

import android.util.Log;

public final class Tracking {
    public static void setAdShow(String adPlatform, String adId, String isSuccess) {
        Log.i("Tracking", "ad_show " + adPlatform + "|" + adId + "|" + isSuccess);
    }

    public static void setAdClick(String adPlatform, String adId) {
        Log.i("Tracking", "ad_click " + adPlatform + "|" + adId);
    }
}
