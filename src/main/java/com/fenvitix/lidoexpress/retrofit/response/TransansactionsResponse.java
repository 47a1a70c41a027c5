/*
 * Gson parses the response's "data" array into a transaction list, while
 * TransansactionsDetailResponse reads the same key as a single object.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Transaction;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransansactionsResponse extends BaseResponse {

    @SerializedName("data")
    List<Transaction> transactionList;

    public List<Transaction> getTransactionList() {
        return transactionList;
    }
}
