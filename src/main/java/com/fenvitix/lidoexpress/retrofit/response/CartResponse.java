/*
 * Gson maps the response's "data" object to one Cart, beside whatever BaseResponse itself
 * declares.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Cart;
import com.google.gson.annotations.SerializedName;

public class CartResponse extends BaseResponse {
    @SerializedName("data")
    Cart cart;


    public Cart getCart() {
        return cart;
    }
}
