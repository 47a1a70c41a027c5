package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("message")
    String message;

    /**
     * 1 for an answer of the admin, 0 for a message of the customer.
     */
    @SerializedName("reply")
    int reply;

    @SerializedName("created_at")
    String createdAt;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReply() {
        return reply;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
