/*
 * Gson parses the response's "data" array into a list of districts, which LocationHelper copies
 * out after checking isSuccess.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.District;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistrictsResponse extends BaseResponse {

    @SerializedName("data")
    List<District> listDistricts;

    public List<District> getDistricts() {
        return listDistricts;
    }
}
