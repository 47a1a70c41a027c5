/*
 * Carries a catalog decoded from JSON as categories, promo products and a nested list of product
 * lists, all read through getters.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Catalog implements Serializable {

    @SerializedName("categories")
    List<Category> categories;

    /**
     * Stays as nested arrays exactly as the JSON sends them; nothing here links an inner list to a
     * particular category.
     */
    @SerializedName("products")
    List<List<Product>> products;


    @SerializedName("promo")
    List<Product> promo;

    public List<Category> getCategories() {
        return categories;
    }

    public List<List<Product>> getProducts() {
        return products;
    }

    public List<Product> getPromo() {
        return promo;
    }
}
