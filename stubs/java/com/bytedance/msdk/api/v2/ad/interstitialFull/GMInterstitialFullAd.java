// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): no network, no real ads.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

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
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * A load answers on the main looper as sLoadResult says (fill: loaded, then cached). A shown ad is an
 * overlay tagged "gm_interstitial" on the activity's content; its view tagged "gm_interstitial_close" closes it.
 */
public class GMInterstitialFullAd {
    public static final String FILL = "fill", NO_FILL = "no_fill";
    /** Test hook. */
    public static String sLoadResult = FILL;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMInterstitialFullAdListener listener;
    private boolean ready, shown, destroyed;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The slot is ignored and no request is made: the answer is sLoadResult as read at this call,
     * delivered on the main looper's next turn, where the real SDK fetches an ad from its
     * networks.
     */
    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        final String result = sLoadResult;
        handler.post(() -> {
            if (destroyed) return;
            if (FILL.equals(result)) {
                ready = true;
                callback.onInterstitialFullAdLoad();
                callback.onInterstitialFullCached();
            } else {
                callback.onInterstitialFullLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no fill for " + adUnitId));
            }
        });
    }

    public boolean isReady() {
        return ready && !shown && !destroyed;
    }

    /**
     * Every shown ad reports the shared test hook sPreEcpm, not a price belonging to the ad that
     * was shown.
     */
    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(GMMediationAdSdk.sPreEcpm) : null;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity host) {
        ViewGroup content = host == null ? null : host.findViewById(android.R.id.content);
        if (!isReady() || content == null) {
            listener.onInterstitialFullShowFail(new AdError(AdError.ERROR_CODE_SHOW_FAIL, "ad not ready"));
            return;
        }
        shown = true;
        FrameLayout overlay = new FrameLayout(host);
        overlay.setTag("gm_interstitial");
        overlay.setBackgroundColor(0xCC000000);
        overlay.setClickable(true);
        TextView ad = new TextView(host);
        ad.setText("广告");
        ad.setOnClickListener(v -> listener.onInterstitialFullClick());
        TextView close = new TextView(host);
        close.setText("×");
        close.setTag("gm_interstitial_close");
        close.setOnClickListener(v -> {
            content.removeView(overlay);
            listener.onInterstitialFullClosed();
        });
        overlay.addView(ad, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        overlay.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        content.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
        listener.onInterstitialFullShow();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
