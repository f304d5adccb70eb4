// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): no network, no real ads.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/** A load answers on the main looper as sLoadResult says; a shown ad (text "广告", skip view tagged "gm_splash_skip") dismisses itself after sShowMs. */
public class GMSplashAd {
    public static final String FILL = "fill", NO_FILL = "no_fill", TIMEOUT = "timeout";
    /** Test hooks. */
    public static String sLoadResult = FILL;
    public static long sShowMs = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMSplashAdListener listener;
    private boolean ready, shown, destroyed;

    /**
     * The activity is not kept; showAd builds its views from the container's context instead.
     */
    public GMSplashAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The slot matters only for its timeout, and networkRequestInfo is ignored. Fill and failure
     * answer on the next main-looper turn, and only the timeout answer waits slot.getTimeOut() ms.
     */
    public void loadAd(GMAdSlotSplash slot, Object networkRequestInfo, GMSplashAdLoadCallback callback) {
        final String result = sLoadResult;
        handler.postDelayed(() -> {
            if (destroyed) return;
            if (FILL.equals(result)) {
                ready = true;
                callback.onSplashAdLoadSuccess();
            } else if (TIMEOUT.equals(result)) {
                callback.onAdLoadTimeout();
            } else {
                callback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no fill for " + adUnitId));
            }
        }, TIMEOUT.equals(result) ? slot.getTimeOut() : 0);
    }

    public boolean isReady() {
        return ready && !shown && !destroyed;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(GMMediationAdSdk.sPreEcpm) : null;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    private final Runnable dismiss = () -> listener.onAdDismiss();

    public void showAd(ViewGroup container) {
        if (!isReady()) {
            listener.onAdShowFail(new AdError(AdError.ERROR_CODE_SHOW_FAIL, "ad not ready"));
            return;
        }
        shown = true;
        FrameLayout frame = new FrameLayout(container.getContext());
        TextView ad = new TextView(container.getContext());
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> listener.onAdClicked());
        TextView skip = new TextView(container.getContext());
        skip.setText("跳过");
        skip.setTag("gm_splash_skip");
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(dismiss);
            listener.onAdSkip();
        });
        frame.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        frame.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        container.removeAllViews();
        container.addView(frame, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShow();
        handler.postDelayed(dismiss, sShowMs);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
