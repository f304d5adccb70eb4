// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): no network, no real ads.
package com.bytedance.msdk.api.reward;

/** Reward of a rewarded ad; the interstitial listener only receives it. */
public interface RewardItem {
}
