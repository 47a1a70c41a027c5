/*
 * Gson maps the response's "data" object to one Redeem, and the remaining fields come from
 * BaseResponse.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Redeem;
import com.google.gson.annotations.SerializedName;

public class RedeemResponse extends BaseResponse {

    @SerializedName("data")
    Redeem redeem;


    public Redeem getRedeem() {
        return redeem;
    }
}
