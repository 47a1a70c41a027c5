/*
 * Lists the items of one order. Each row shows the name, the unit price times the quantity, the
 * line total, a Glide-loaded image and a rejection label when the item was rejected. Unlike the
 * other adapters, its constructor takes the list before the context. RecyclerView inflates
 * list_item_transactions_detail in onCreateViewHolder and fills each recycled row in
 * onBindViewHolder.
 */
package com.fenvitix.lidoexpress.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.OrderItem;
import com.fenvitix.lidoexpress.utils.NumberFormater;

import java.util.List;

public class TransactionsDetailAdapter extends RecyclerView.Adapter<TransactionsDetailAdapter.MyView> {

    private List<OrderItem> list;
    Context context;

    public class MyView extends RecyclerView.ViewHolder {
        public TextView priceTextView , nameTextView, totalTextView, rejectStatusTextView;
        public ImageView image;

        public MyView(View view) {
            super(view);
            nameTextView = view.findViewById(R.id.transactons_detail_name);
            priceTextView = view.findViewById(R.id.transactons_detail_price);
            totalTextView = view.findViewById(R.id.transactons_detail_total);
            rejectStatusTextView = view.findViewById(R.id.reject_status_textview);
            image = view.findViewById(R.id.image);
        }
    }

    public TransactionsDetailAdapter(List<OrderItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public TransactionsDetailAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_transactions_detail, parent, false);

        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // For a price of 15000 and a quantity of 2, this yields "Rp ", then the NumberFormater
        // output for "15000", then " x 2 item".
        holder.priceTextView.setText("Rp " + NumberFormater.numberFormat(String.valueOf(list.get(position).getPrice())) + " x " + list.get(position).getQuantity() + " item");
        holder.nameTextView.setText(list.get(position).getName());
        // The line total comes from the item's own getTotalPrice; it is not computed here from
        // price and quantity.
        holder.totalTextView.setText("Rp " + NumberFormater.numberFormat(String.valueOf(list.get(position).getTotalPrice())));
        // The item's image path is appended to a fixed host prefix, and no error drawable is set
        // here.
        Glide.with(context)
                .load("http://shop.example" + list.get(position).getImage())
                .into(holder.image);
        // Only a reject status of exactly 1 shows the label; the else branch hides it so recycled
        // rows do not inherit it.
        if (list.get(position).getRejectStatus() == 1) {
            holder.rejectStatusTextView.setVisibility(View.VISIBLE);
        } else {
            holder.rejectStatusTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Maps -1 through 2 to short lowercase status words; any other code leaves the result null.
     */
    private String setTransactionStatus(int status){
        String message = null;
        switch (status){
            case -1:
                message = "cancel";
                break;
            case 0:
                message = "pending";
                break;
            case 1:
                message = "verified";
                break;
            case 2:
                message = "selesai";
                break;
        }
        return message;
    }

}
