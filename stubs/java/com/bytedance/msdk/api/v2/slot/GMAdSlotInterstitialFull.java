// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): no network, no real ads.
package com.bytedance.msdk.api.v2.slot;

/**
 * Every setter is ignored, and build carries no settings, unlike the real slot, whose options
 * shape the ad request.
 */
public class GMAdSlotInterstitialFull {
    public static class Builder {
        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) { return this; }
        public Builder setGMAdSlotGDTOption(GMAdOptionUtil.Option option) { return this; }
        public Builder setImageAdSize(int width, int height) { return this; }
        public Builder setVolume(float volume) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setBidNotify(boolean notify) { return this; }

        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
