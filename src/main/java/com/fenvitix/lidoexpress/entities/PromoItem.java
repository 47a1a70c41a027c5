/*
 * Holds one entry of a product's promo item list: IDs for the promo and the product, a quantity, a
 * price and the nested product itself. Gson fills it, and it offers getters only.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Must stay Serializable, because Java serialization of a Product writes its promoItem list and
 * every element in it.
 */
public class PromoItem implements Serializable {

    @SerializedName("id")
    int id;

    @SerializedName("promo_id")
    int promoId;

    @SerializedName("product_id")
    int productId;

    @SerializedName("quantity")
    int quantity;

    @SerializedName("product")
    Product product;

    @SerializedName("price")
    int price;

    public int getId() {
        return id;
    }

    public int getPromoId() {
        return promoId;
    }

    public int getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public Product getProduct() {
        return product;
    }

    public int getPrice() {
        return price;
    }
}
