// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): no network, no real ads.
package com.bytedance.msdk.api.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation config "loads" on the main looper's next turn after the first callback is
 * registered; from then on configLoadSuccess() is true.
 */
public final class GMMediationAdSdk {
    /** Test hooks: whether a config load succeeds, and the preEcpm shown ads report. */
    public static boolean sConfigAvailable = true;
    public static String sPreEcpm = null;

    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static boolean configLoaded;
    private static boolean loading;

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
        if (!loading && sConfigAvailable) {
            loading = true;
            new Handler(Looper.getMainLooper()).post(GMMediationAdSdk::onConfigLoaded);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }

    private static void onConfigLoaded() {
        loading = false;
        configLoaded = true;
        List<GMSettingConfigCallback> pending = new ArrayList<>(callbacks);
        callbacks.clear();
        for (GMSettingConfigCallback callback : pending) callback.configLoad();
    }

    /** Test hook: back to a fresh process (config not loaded, default answers). */
    public static void resetForTest() {
        callbacks.clear();
        configLoaded = false;
        loading = false;
        sConfigAvailable = true;
        sPreEcpm = null;
    }
}
