/*
 * Gson parses the response's "data" array into a list of rewards, and the getter returns null if
 * the key is absent.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Reward;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardsResponse extends BaseResponse {
    @SerializedName("data")
    List<Reward> rewardList;


    public List<Reward> getRewardList() {
        return rewardList;
    }
}
