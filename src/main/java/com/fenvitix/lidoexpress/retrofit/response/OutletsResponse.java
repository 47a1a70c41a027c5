/*
 * Gson turns the response's "data" array into a list of outlets, the kind of list CostHelper ranks
 * by distance to a customer.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Outlet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutletsResponse extends BaseResponse {

    @SerializedName("data")
    List<Outlet> outletList;

    public List<Outlet> getOutletList() {
        return outletList;
    }
}
