// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): no network, no real ads.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;

/**
 * A load answers on the main looper as sLoadResult says. The banner view (tag "gm_banner") reports
 * onAdShow when it is attached to a window; its close button (tag "gm_banner_close") closes it.
 * onPause/onResume stop and restart the reporting of shows, as the real SDK stops its refresh.
 */
public class GMBannerAd {
    public static final String FILL = "fill";
    public static final String NO_FILL = "no_fill";
    /** Test hook: the answer of the next loads. */
    public static String sLoadResult = FILL;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private GMBannerAdListener listener;
    private FrameLayout view;
    private boolean paused;
    private boolean destroyed;

    public GMBannerAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMBannerAdLoadCallback callback) {
        final String result = sLoadResult;
        handler.post(() -> {
            if (destroyed) return;
            if (FILL.equals(result)) callback.onAdLoaded();
            else callback.onAdFailedToLoad(new AdError(AdError.ERROR_CODE_NO_AD, "no fill for " + adUnitId));
        });
    }

    public View getBannerView() {
        if (view != null || destroyed) return view;
        view = new FrameLayout(activity);
        view.setTag("gm_banner");
        view.setBackgroundColor(Color.LTGRAY);
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(); });
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTag("gm_banner_close");
        close.setOnClickListener(v -> { if (listener != null) listener.onAdClosed(); });
        view.addView(ad, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                if (listener != null && !paused && !destroyed) listener.onAdShow();
            }

            @Override public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        view = null;
    }
}
