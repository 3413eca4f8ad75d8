/*
 * Exactly one of the three methods is expected per showRewardedAd attempt.
 */
package app.ads;

/**
 * Result of MyApplication.showRewardedAd: the reward was earned, the ad closed without it, or no
 * ad could be shown.
 */
public interface RewardCallback {
    void onRewardEarned();

    void onRewardNotEarned();

    void onRewardUnavailable();
}
