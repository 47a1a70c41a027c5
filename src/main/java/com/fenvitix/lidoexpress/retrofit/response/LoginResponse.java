/*
 * Gson reads the logged-in customer from the response's "data" object, and the remaining fields
 * come from BaseResponse.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Customer;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

    @SerializedName("data")
    Customer customer;

    public Customer getCustomer() {
        return customer;
    }

}
