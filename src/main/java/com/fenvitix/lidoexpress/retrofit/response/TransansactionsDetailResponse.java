/*
 * Gson maps the response's "data" object to one Transaction, the single-record counterpart of
 * TransansactionsResponse.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Transaction;
import com.google.gson.annotations.SerializedName;

public class TransansactionsDetailResponse extends BaseResponse {
    @SerializedName("data")
    Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }
}
