/*
 * Holds cart product lists decoded from JSON. The member and nonmember arrays are read back
 * through getters named promo. The items list only has a setter, and nothing in this class reads
 * it.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cart {

    @SerializedName("items")
    List<Product> itemsCart;

    @SerializedName("member")
    List<Product> cartListMember;

    @SerializedName("nonmember")
    List<Product> cartListNonMember;


    public List<Product> getPromoListMember() {
        return cartListMember;
    }

    public List<Product> getPromoListNonMember() {
        return cartListNonMember;
    }

    public void setItemsCart(List<Product> itemsCart) {
        this.itemsCart = itemsCart;
    }
}
