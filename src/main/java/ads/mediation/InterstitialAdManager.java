package ads.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.reyun.tracking.sdk.Tracking;

import callback.AdCallback;
import stats.AdStatsReporter;

/**
 * Interstitial fullscreen ad manager that handles ad loading, showing, and lifecycle management
 */
public class InterstitialAdManager {
    public Activity activity;

    public GMInterstitialFullAd ad;
    public AdCallback callback;
    public String adSlotId;
    public String userId;
    public Handler handler;
    // Delay after which the load timeout fires
    public long reloadTime = 20000L;
    /**
     * isOut is true when no load window is open, so the first loadAd arms the timeout. It is false
     * while the window is open and set back to true by the timeout, which stops retries and the
     * automatic show, or when the ad shows, so that the next request arms its own timeout.
     */
    public boolean isOut = true;

    public String adScene;
    // Load timestamps for performance tracking
    public long loadStartTime = 0L;
    public long loadSuccessTime = 0L;
    /**
     * Reset to false by every loadAd and set to true only when the ad is cached; the timeout reads
     * it to decide whether to report a show failure.
     */
    public boolean isLoad;

    public InterstitialAdManager(Activity act, AdCallback cb) {
        this.activity = act;
        this.callback = cb;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Handles ad loading timeout
     */
    private void onLoadTimeout() {
        // Fires reloadTime ms after the first load of a window. With no cached ad the caller gets
        // onAdFailed; with a cached ad only a log line is written.
        core.AppLogger.instance.log("AdInterstitialFullManager执行circularReqRunnable,请求广告已经超时");
        isOut = true;
        if (!isLoad) {
            core.AppLogger.instance.log("AdInterstitialFullManager执行circularReqRunnable-->广告未加载成功,回调onShowFail");
            if (callback != null) callback.onAdFailed();
        } else {
            core.AppLogger.instance.log("AdInterstitialFullManager执行circularReqRunnable-->广告加载成功!没有实现此流程");
        }
    }

    /**
     * Kept in a field so removeCallbacks cancels this same instance; Handler.removeCallbacks
     * matches the exact Runnable that was posted.
     */
    public final Runnable timeoutRunnable = this::onLoadTimeout;

    /**
     * Retry loading ad if not timed out
     */
    private void retryIfNotTimedOut() {
        // Load retries keep going only while the window is open, so the timeout also ends the 5 s
        // retry loop.
        if (!isOut) {
            core.AppLogger.instance.log("AdInterstitialFullManager未超时,reloadRunnable-->继续执行reloadAd()");
            reloadAd();
        } else {
            core.AppLogger.instance.log("AdInterstitialFullManager已超时,reloadRunnable-->没有实现此流程");
        }
    }

    public final Runnable reloadRunnable = this::retryIfNotTimedOut;

    public String getAdSlotId() {
        return adSlotId;
    }

    public GMInterstitialFullAd getAd() {
        return ad;
    }

    public String getAdScene() {
        return adScene;
    }

    /**
     * Displays the ad if it meets show conditions
     */
    public final void showAd() {
        // An ad that is missing or not ready is only logged; the caller gets no callback here and
        // learns of it only through the timeout.
        if (getAd() != null && getAd().isReady()) {
            GMInterstitialFullAdListener listener = new GMInterstitialFullAdListener() {

                @Override
                public void onVideoError() {
                }

                /**
                 * Called when fullscreen ad is shown
                 */
                @Override
                public void onInterstitialFullShow() {
                    core.AppLogger.instance.log("AdInterstitialFullManageronRewardedAdShow");
                    if (callback != null) {
                        // Cancels the pending timeout so it cannot report a failure after the ad
                        // is already on screen, and closes the window. This happens only when a
                        // callback is set.
                        removeCallbacks();
                        isOut = true;
                        callback.onAdShow();
                    }

                    // Time from the load callback to display, in ms; loadSuccessTime stays 0 until
                    // onInterstitialFullAdLoad has run once.
                    long duration = System.currentTimeMillis() - loadSuccessTime;
                    AdStatsReporter.reportShowDelay(getAdSlotId(), getAdScene(), duration);
                    if (getAd() != null && getAd().getShowEcpm() != null && getAd().getShowEcpm().getPreEcpm() != null) {
                        // A preEcpm string that is not numeric makes parseDouble throw
                        // NumberFormatException.
                        double ecpm = Double.parseDouble(getAd().getShowEcpm().getPreEcpm());
                        AdStatsReporter.reportEcpm(getAdSlotId(), getAdScene(), ecpm);
                        Tracking.setAdShow("csj", getAdSlotId(), "1");
                    } else {
                        // A missing eCPM is reported as 0 so every show still produces one eCPM
                        // report.
                        AdStatsReporter.reportEcpm(getAdSlotId(), getAdScene(), 0d);
                        Tracking.setAdShow("csj", getAdSlotId(), "1");
                    }
                }

                /**
                 * Called when fullscreen ad show failed
                 */
                @Override
                public void onInterstitialFullShowFail(@NonNull AdError adError) {
                    core.AppLogger.instance.log("AdInterstitialFullManageronRewardedAdShowFail--start");
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }

                    // Tries to show again 1 s later while the window is open, and each further
                    // failure posts another try. This lambda is not one of the runnables
                    // removeCallbacks cancels; only the timeout setting isOut stops it.
                    handler.postDelayed(() -> {
                        //显示广告失败，尝试重新显示广告
                        if (!isOut) {
                            showAd();
                        }
                    }, 1000);
                    core.AppLogger.instance.log("AdInterstitialFullManageronRewardedAdShowFail--end");
                }

                /**
                 * Called when fullscreen ad is clicked
                 */
                @Override
                public void onInterstitialFullClick() {
                    Tracking.setAdClick("csj", getAdSlotId());
                }

                /**
                 * Called when ad is closed
                 */
                @Override
                public void onInterstitialFullClosed() {
                    if (callback != null) {
                        callback.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onRewardVerify(@NonNull RewardItem onRewardVerify) {
                }

                @Override
                public void onSkippedVideo() {
                }
            };

            getAd().setAdInterstitialFullListener(listener);
            getAd().showAd(activity);
        } else {
            core.AppLogger.instance.log("AdInterstitialFullManager当前广告不满足show的条件");
        }
    }

    /**
     * Reuses the userId and adSlotId stored by requestAd.
     */
    public void reloadAd() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd(userId, adSlotId);
        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }


    /**
     * Creates the ad and starts loading it
     */
    public final void loadAd(String userId, String adSlotId) {
        ad = new GMInterstitialFullAd(activity, adSlotId);
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600,600)
                .setVolume(0.2f)
                .setUserID(userId)
                .setOrientation(1)
                .setBidNotify(true)
                .build();

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The timeout is armed only once per window. Retries through reloadAd do not restart it,
        // so 20 s bounds the first load and all its retries together.
        if (isOut) {
            isOut = false;
            handler.postDelayed(timeoutRunnable, reloadTime);
        }
        loadStartTime = System.currentTimeMillis();
        isLoad = false;
        AdStatsReporter.reportLoadStart(getAdSlotId(), getAdScene(), loadStartTime);
        ad.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            /**
             * Called when interstitial fullscreen ad is cached
             */
            @Override
            public void onInterstitialFullCached() {
                core.AppLogger.instance.log("AdInterstitialFullManageronInterstitialFullCached");
                isLoad = true;

                // After the timeout a cached ad is kept but not shown automatically.
                if (!isOut) {
                    showAd();
                }
            }

            /**
             * Called when interstitial fullscreen ad is loaded
             */
            @Override
            public void onInterstitialFullAdLoad() {
                core.AppLogger.instance.log("AdInterstitialFullManageronInterstitialFullAdLoad");
                loadSuccessTime = System.currentTimeMillis();
            }

            /**
             * Called when interstitial fullscreen ad load failed
             */
            @Override
            public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                core.AppLogger.instance.log("AdInterstitialFullManageronRewardVideoLoadFail");
                //加载失败，5秒后重新获取
                core.AppLogger.instance.log("AdInterstitialFullManageronRewardVideoLoadFail--5秒后重新获取");
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }

                // Retries through reloadRunnable, which loads again only if the window has not
                // timed out.
                handler.postDelayed(reloadRunnable, 5000);
            }
        });
    }


    public void requestAd(String userId, String adSlotId, String adScene) {
        this.userId = userId;
        this.adSlotId = adSlotId;
        this.adScene = adScene;
            // For VIP users no ad is loaded and the caller gets onAdClose at once. The fields
            // above are still stored.
            if(core.ConfigStore.getInstance().getBoolean("is_vip"))
            {
                callback.onAdClose();
                return;
            }
        // If the SDK config is not ready yet, loading is deferred to configCallback, which reads
        // the stored fields when it fires.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd(userId, adSlotId);
        } else {
            // Register configuration loading listener and wait for SDK configuration
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Remove all scheduled callbacks
     */
    public final void removeCallbacks() {
        // Cancels only the timeout and the load retry; show retries posted from
        // onInterstitialFullShowFail stay queued.
        core.AppLogger.instance.log("AdInterstitialFullManager移除了circularReqRunnable+reloadRunnable");
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(reloadRunnable);
        }
    }

    /**
     * GroMore SDK configuration loading listener
     */
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            // Uses the field values at the moment the config arrives, not at registration.
            loadAd(userId, adSlotId);
        }
    };

}
