/*
 * Holds one ad entry that Gson reads from JSON. The keys id, image and order map onto fields that
 * are only exposed through getters.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

public class Ads {

    @SerializedName("id")
    int adsId;

    @SerializedName("image")
    String image;

    @SerializedName("order")
    int order;

    public int getAdsId() {
        return adsId;
    }

    public String getImage() {
        return image;
    }

    public int getOrder() {
        return order;
    }
}
