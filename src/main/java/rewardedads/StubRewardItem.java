package rewardedads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * A {@link RewardItem} with fixed placeholder values.
 */
public class StubRewardItem implements RewardItem {

    /**
     * Always reports an amount of 1 and an empty type.
     */
    @Override
    public int getAmount() {
        return 1;
    }

    @Override
    public String getType() {
        return "";
    }

}
