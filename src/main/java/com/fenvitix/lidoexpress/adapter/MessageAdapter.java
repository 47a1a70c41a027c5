/*
 * Shows a conversation as chat bubbles and styles each message by who sent it. A reply flag of 1
 * marks an admin message: it is placed at the start edge with the incoming bubble and the accent
 * colour. Any other value marks the user's own message, placed at the end edge with the outgoing
 * bubble and the primary colour. Each timestamp is parsed from a fixed pattern and shown as a time
 * relative to now.
 */
package com.fenvitix.lidoexpress.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Message;
import com.fenvitix.lidoexpress.utils.DateFormater;

import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    private ArrayList<Message> messageList;
    Context context;
    private final OnItemClickListener listener;
    /**
     * Callback for a tap on a message item; it receives the tapped view and the message.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, Message item);
    }

    public MessageAdapter(Context context, ArrayList<Message> messageList, OnItemClickListener listener) {
        this.context = context;
        this.messageList = messageList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_message, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.bind(messageList.get(position), listener);

        Message messageItem = messageList.get(position);

        // Both branches set every styled property, so a recycled holder never keeps the alignment,
        // label, colour or bubble of the message it showed before.
        if(messageItem.getReply() == 1) {
            holder.senderTextView.setGravity(Gravity.START);
            holder.messageDateTextView.setGravity(Gravity.START);
            holder.messageTextView.setGravity(Gravity.START);
            holder.senderTextView.setText(context.getString(R.string.admin));
            holder.senderTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAccent, null));
            // setBackground exists only from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.messageLinearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_incoming_bubble));
            } else {
                holder.messageLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_incoming_bubble));
            }
            // Padding values are in pixels. Incoming bubbles get the wide inset (64) on the left;
            // outgoing bubbles get it on the right.
            holder.messageLinearLayout.setPadding(64,16,16,16);
            holder.parentMessageLinearLayout.setGravity(Gravity.START);
        } else {
            holder.senderTextView.setGravity(Gravity.END);
            holder.messageDateTextView.setGravity(Gravity.END);
            holder.messageTextView.setGravity(Gravity.END);
            holder.senderTextView.setText(context.getString(R.string.you));
            holder.senderTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.messageLinearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_outgoing_bubble));
            } else {
                holder.messageLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_outgoing_bubble));
            }
            holder.messageLinearLayout.setPadding(16,16,64,16);
            holder.parentMessageLinearLayout.setGravity(Gravity.END);
        }

        // createdAt is expected in yyyy-MM-dd HH:mm:ss form.
        Date messageDate = DateFormater.stringToDate("yyyy-MM-dd HH:mm:ss", messageItem.getCreatedAt());
        // Times less than a week old are shown relative to now at second resolution, together with
        // the clock time. Older times fall back to normal date-and-time formatting. A flags value
        // of 0 keeps the default formatting.
        String relativeDateTimeString = (String) DateUtils.getRelativeDateTimeString(
                context,
                messageDate.getTime(),
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS,
                0);
        holder.messageDateTextView.setText(relativeDateTimeString);
        holder.messageTextView.setText(messageItem.getMessage());

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Holds the views that each bind restyles. The inner layout carries the bubble background, and
     * the outer layout sets which side the bubble aligns to.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView senderTextView, messageDateTextView, messageTextView;
        LinearLayout messageLinearLayout, parentMessageLinearLayout;


        public MyViewHolder(View view) {
            super(view);
            messageDateTextView = view.findViewById(R.id.date_message_textview);
            messageTextView = view.findViewById(R.id.message_textview);
            senderTextView = view.findViewById(R.id.sender_textview);
            messageLinearLayout = view.findViewById(R.id.message_linearlayout);
            parentMessageLinearLayout = view.findViewById(R.id.message_linearlayout_parent);
        }

        public void bind(final Message item, final OnItemClickListener listener) {
        }
    }
}
