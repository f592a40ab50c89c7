package com.google.android.gms.ads.rewarded;

/** Stand-in for AdMob's RewardItem (see com.google.android.gms.ads.MobileAds): the reward an ad unit grants. */
public class RewardItem {

    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
