/*
 * Gson parses the response's "data" array into a list of products, and the getter returns that
 * list without copying it.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Product;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsResponse extends BaseResponse {

    @SerializedName("data")
    List<Product> productList;


    public List<Product> getProductList() {
        return productList;
    }

}
