/*
 * Loads and shows a splash ad through the GroMore mediation SDK, bounded by the countdown
 * inherited from CountdownTimerBase. loadSplash stores the request values and goes through
 * reloadAd, which loads at once if the SDK config is ready and otherwise waits for configCallback.
 * doLoadSplash starts the countdown and a load. A load failure or SDK timeout only sets a flag,
 * and the next countdown tick calls onTimeoutOrFail, which loads again. A success before the
 * countdown ends cancels it and shows the ad in the container; if the countdown ends first, the
 * listener gets onAdShowFail.
 */
package ads.mediation;

import stats.AdStatsReporter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.reyun.tracking.sdk.Tracking;

/**
 * Splash ad manager that handles ad loading, showing, and lifecycle management
 */
public class SplashAdManager extends CountdownTimerBase {
    /**
     * Used to build each GMSplashAd and to size the slot to the screen; destroy sets it to null.
     */
    public Activity activity;

    /**
     * Replaced on every load attempt, so only the newest instance is shown or destroyed.
     */
    public GMSplashAd splashAd;
    /**
     * Must be non-null, since loadSplash and several SDK callbacks call it directly.
     */
    public SplashAdListener listener;
    /**
     * Kept along with userId so that retries and configCallback reload with the same request.
     */
    public String adSlotId;
    public String userId;

    public String adScene;
    /**
     * Made visible on load success and hidden on dismiss; if it is null, showSplash reports
     * onAdShowFail at once.
     */
    public ViewGroup container;

    public SplashAdManager(Activity act, SplashAdListener ls) {
        this.activity = act;
        this.listener = ls;
    }

    /**
     * Runs on a countdown tick after a failed or timed-out load. The base class clears both flags
     * after this returns, so each flagged failure triggers one reload.
     */
    @Override
    public void onTimeoutOrFail() {
        core.AppLogger.instance.log("回调方法:callbackReloading()");
        reloadAd("reloadAd()");
    }

    /**
     * Shared by the first load and by retries; the tag is only logged. Without a loaded config it
     * registers configCallback, and configLoad then runs doLoadSplash.
     */
    public final void reloadAd(String tag) {
        core.AppLogger.instance.log(tag);
        if (GMMediationAdSdk.configLoadSuccess()) {
            core.AppLogger.instance.log("configLoadSuccess");
            doLoadSplash(userId, adSlotId);
        } else {
            core.AppLogger.instance.log("registerConfigCallback");
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    public void loadSplash(String userId, String adSlotId, String adScene, ViewGroup container) {
        this.userId = userId;
        this.adSlotId = adSlotId;
        this.adScene = adScene;
        this.container = container;
        // Only on the jingling_preview channel can a stored is_open_ad of false skip the ad. The
        // flag defaults to true, so a missing key still loads. The caller gets onAdDismiss as if
        // the ad had closed.
        if (core.AppEnvironment.instance.getConfig().getChannel().equals("jingling_preview") && !core.ConfigStore.getInstance().getBoolean("is_open_ad", true)) {
            listener.onAdDismiss();
            return;
        }
        reloadAd("loadSplashAd()");
    }

    /**
     * Fires only when the countdown runs out, because a successful load cancels it first.
     */
    @Override
    public void onCountdownFinished() {
        if (listener != null) {
            listener.onAdShowFail();
        }
    }

    public GMSplashAd getSplashAd() {
        return splashAd;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    /**
     * Called from load success; each call binds a new SDK listener to the current splashAd before
     * showing it.
     */
    public final void showSplash() {
        // A container is required as well as a ready ad; without one the caller gets onAdShowFail
        // at once.
        if (getSplashAd() != null && getSplashAd().isReady() && container != null) {
            GMSplashAdListener splashAdListener = new GMSplashAdListener() {
                /**
                 * Called when ad displays successfully
                 */
                @Override
                public void onAdShow() {
                    core.AppLogger.instance.logEvent("onAdShow");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    // Measured from loadSuccessTime, which onSplashAdLoadSuccess sets right after
                    // calling showSplash.
                    long duration = System.currentTimeMillis() - loadSuccessTime;
                    AdStatsReporter.reportShowDelay(getAdSlotId(), getAdScene(), duration);
                    // preEcpm is a string: "12.5" is parsed to 12.5. If any part of the chain is
                    // null, 0 is reported instead; either way the show is tracked once.
                    if (getSplashAd() != null && getSplashAd().getShowEcpm() != null && getSplashAd().getShowEcpm().getPreEcpm() != null) {
                        double ecpm = Double.parseDouble(getSplashAd().getShowEcpm().getPreEcpm());
                        AdStatsReporter.reportEcpm(getAdSlotId(), getAdScene(), ecpm);
                        Tracking.setAdShow("csj", getAdSlotId(), "1");
                    } else {
                        AdStatsReporter.reportEcpm(getAdSlotId(), getAdScene(), 0d);
                        Tracking.setAdShow("csj", getAdSlotId(), "1");
                    }
                }

                /**
                 * Called when ad show fails
                 */
                @Override
                public void onAdShowFail(@NonNull AdError adError) {
                    core.AppLogger.instance.logEvent("onAdShowFail()");
                    listener.onAdShowFail();
                }

                /**
                 * Called when ad is clicked
                 */
                @Override
                public void onAdClicked() {
                    Tracking.setAdClick("csj", getAdSlotId());
                    core.AppLogger.instance.logEvent("onAdClicked");
                }

                /**
                 * Called when ad is closed
                 */
                @Override
                public void onAdDismiss() {
                    core.AppLogger.instance.logEvent("onAdDismiss");
                    if (listener != null) {
                        listener.onAdDismiss();
                    }

                    // Undoes the VISIBLE set on load success.
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                }

                /**
                 * Called when ad is skipped
                 */
                @Override
                public void onAdSkip() {
                    core.AppLogger.instance.logEvent("onAdSkip()");
                    listener.onAdSkip();
                }
            };
            // The listener is attached before showAd so the show callbacks reach it.
            splashAd.setAdSplashListener(splashAdListener);
            splashAd.showAd(container);
        } else {
            // Reached when the ad is null or not ready, or when container is null.
            listener.onAdShowFail();
        }
    }

    /**
     * Cancelling the timer keeps onCountdownFinished from firing after teardown. Unregistering
     * configCallback keeps a late config load from starting doLoadSplash.
     */
    public void destroy() {
        cancelTimer();

        if (splashAd != null) {
            splashAd.destroy();
        }
        activity = null;
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
    }

    public String getAdScene() {
        return adScene;
    }

    /**
     * GroMore SDK configuration loading listener
     */
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            // Uses the userId and adSlotId stored by loadSplash.
            doLoadSplash(userId, adSlotId);
        }
    };

    // Passed to the ad slot's setForceLoadBottom
    public boolean forceLoadBottom = false;


    public final void doLoadSplash(String userId, String adSlotId) {
        // Each retry destroys splashAd and replaces it with a new instance. The builder's 4000 ms
        // SDK timeout is shorter than the 5000 ms countdown, so a timed-out load can still be
        // retried before the countdown ends.
        if (splashAd != null) {
            // Releases the previous attempt's ad before replacing it.
            splashAd.destroy();
        }
        splashAd = new GMSplashAd(activity, adSlotId);
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity))
                .setVolume(0.2f)
                .setTimeOut(timeoutMs)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .setForceLoadBottom(forceLoadBottom)
                .setUserID(userId)
                .setBidNotify(true)
                .setSplashShakeButton(true)
                .build();
        //开启定时器
        startCountdown();
        //记录开始加载的时间
        loadStartTime = System.currentTimeMillis();
        // startCountdown above does nothing while countdownRunning is set, and only startCountdown
        // writes that flag. Retries therefore keep the first countdown running instead of
        // restarting it.
        AdStatsReporter.reportLoadStart(getAdSlotId(), getAdScene(), loadStartTime);
        // Failures only set flags; the reload happens at the next one-second tick, so a failure at
        // 1.4 s reloads at about the 2 s tick.
        splashAd.loadAd(adSlot, null, new GMSplashAdLoadCallback() {
            /**
             * Material loading success
             */

            @Override
            public void onSplashAdLoadSuccess() {
                core.AppLogger.instance.logEvent("onSplashAdLoadSuccess：" + formatNow());
                // A success after the countdown has finished is ignored, because the caller has
                // already received onAdShowFail.
                if (!countdownFinished) {
                    // Cancels the countdown so onCountdownFinished cannot report a failure over a
                    // shown ad.
                    cancelTimer();
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    showSplash();
                    loadSuccessTime = System.currentTimeMillis();
                }
            }

            /**
             * Material loading failed
             */

            @Override
            public void onSplashAdLoadFail(@NonNull AdError adError) {
                core.AppLogger.instance.logEvent("onSplashAdLoadFail");

                // Only flags the failure; the base class tick calls onTimeoutOrFail to load again
                // while the countdown runs.
                setSplashLoadFailed(true);
            }

            /**
             * Called when material loading times out
             *
             */
            @Override
            public void onAdLoadTimeout() {
                core.AppLogger.instance.logEvent("onAdLoadTimeout");
                // Takes the same retry path as a load failure.
                setAdLoadTimedOut(true);

            }
        });
    }


    /**
     * onAdShowFail covers both countdown expiry and show failures, so the caller gets one signal
     * to go on without an ad.
     */
    public interface SplashAdListener {
        void onAdDismiss();

        void onAdSkip();

        void onAdShow();

        void onAdShowFail();
    }
}
