package e.g.c.s1;

import e.g.c.p1.c_2;
import e.g.c.r1.m;

/** Stand-in for ironSource's rewarded-video listener (see e.g.c.h0). */
public interface s {
    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(m placement);

    void onRewardedVideoAdShowFailed(c_2 error);

    void onRewardedVideoAdClicked(m placement);

    void onRewardedVideoAdClosed();
}
