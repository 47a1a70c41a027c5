/*
 * Holds one line of a placed order as the server's JSON gives it. Gson fills the fields through
 * the SerializedName keys, and the class only exposes getters. Being Serializable lets it be put
 * into a Bundle or Intent.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItem implements Serializable {

    @SerializedName("name")
    String name;

    @SerializedName("image")
    String image;

    @SerializedName("price")
    int price;

    @SerializedName("quantity")
    int quantity;

    @SerializedName("total_price")
    int totalPrice;

    /**
     * 1 when the outlet rejected this item.
     */
    @SerializedName("reject_status")
    int rejectStatus;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getRejectStatus() {
        return rejectStatus;
    }
}
