/*
 * Holds only an outlet code, mapped to the JSON key outlet_code and filled through its setter.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

public class Membership {

    @SerializedName("outlet_code")
    String outletCode;

    public void setOutletCode(String outletCode) {
        this.outletCode = outletCode;
    }
}
