package com.fenvitix.lidoexpress.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every answer of the server: {success, message, data}; the subclasses add data.
 */
public class BaseResponse {

    @SerializedName("success")
    boolean success;

    @SerializedName("message")
    String message;

    public BaseResponse() {
    }

    public BaseResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
