/*
 * Gson fills a single Catalog from the response's "data" object, and the remaining fields come
 * from BaseResponse.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Catalog;
import com.google.gson.annotations.SerializedName;

public class CatalogResponse extends BaseResponse {
    @SerializedName("data")
    Catalog catalog;


    public Catalog getCatalog() {
        return catalog;
    }

}
