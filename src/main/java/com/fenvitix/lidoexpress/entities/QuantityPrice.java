/*
 * Holds one price tier; the JSON key min_quantity maps to the field named quantity, read through
 * getQuantity.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuantityPrice implements Serializable {

    @SerializedName("price")
    int price;

    @SerializedName("min_quantity")
    int quantity;

    public int getQuantity() {
        return quantity;
    }

    public int getPrice() {
        return price;
    }
}
