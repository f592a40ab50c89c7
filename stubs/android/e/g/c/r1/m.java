package e.g.c.r1;

/** Stand-in for an ironSource placement and its reward (see e.g.c.h0). */
public class m {

    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public m(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
