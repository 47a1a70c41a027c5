/*
 * Gson reads the response's "data" array into a list of ads, on top of the fields inherited from
 * BaseResponse.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Ads;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsResponse extends BaseResponse {
    @SerializedName("data")
    List<Ads> adsList;

    public List<Ads> getAdsList() {
        return adsList;
    }
}
