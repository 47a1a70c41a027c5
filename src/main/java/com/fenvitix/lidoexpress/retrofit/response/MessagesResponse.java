/*
 * Gson parses the response's "data" array into a list of messages, and the getter hands back that
 * same list.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Message;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagesResponse extends BaseResponse  {
    @SerializedName("data")
    List<Message> messageList;

    public List<Message> getMessageList() {
        return messageList;
    }
}
