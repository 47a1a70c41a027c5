/*
 * Holds a single message string taken from the JSON key message; it has no setter.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("message")
    String message;

    public Notification() {
    }

    public String getMessage() {
        return message;
    }
}
