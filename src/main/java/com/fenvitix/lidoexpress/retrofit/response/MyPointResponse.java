/*
 * Gson maps the response's "data" object to a single MyPoint, and BaseResponse supplies the other
 * fields.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.MyPoint;
import com.google.gson.annotations.SerializedName;

public class MyPointResponse extends BaseResponse {
    @SerializedName("data")
    MyPoint myPoint;


    public MyPoint getMyPoint() {
        return myPoint;
    }
}
