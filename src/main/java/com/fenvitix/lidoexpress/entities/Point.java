/*
 * Holds one point record from JSON: a type string, a point amount, a balance and notes, tied to a
 * customer ID. Gson fills all fields, and they are read only through getters.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Point implements Serializable {

    @SerializedName("id")
    int id;

    /**
     * The customer ID is stored as a String here, while Redeem stores its customer_id as an int.
     */
    @SerializedName("customer_id")
    String customerID;

    @SerializedName("type")
    String type;

    @SerializedName("point")
    int point;

    @SerializedName("balance")
    int balance;

    @SerializedName("notes")
    String notes;

    public int getId() {
        return id;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getType() {
        return type;
    }

    public int getPoint() {
        return point;
    }

    public int getBalance() {
        return balance;
    }

    public String getNotes() {
        return notes;
    }
}
