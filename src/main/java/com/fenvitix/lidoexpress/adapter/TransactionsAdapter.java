/*
 * Lists the user's transactions as cards showing the rupiah total, a readable creation date and a
 * colored status badge. Tapping a card swaps the detail view for that transaction into
 * MainActivity's home_container. The status integer drives two private lookups that must stay in
 * step: setTransactionStatus picks the label and setBackgroundDrawable picks the badge background
 * for the same codes, -2 to 2. The click handler casts the context to MainActivity, so the adapter
 * only works when built with that activity.
 */
package com.fenvitix.lidoexpress.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitix.lidoexpress.MainActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Transaction;
import com.fenvitix.lidoexpress.fragments.TransactionDetailFragment;
import com.fenvitix.lidoexpress.utils.DateFormater;
import com.fenvitix.lidoexpress.utils.NumberFormater;

import java.util.List;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.MyView> {

    /**
     * Kept by reference; binding and getItemCount read it directly.
     */
    private List<Transaction> list;
    Context context;

    public class MyView extends RecyclerView.ViewHolder {
        public TextView totalTextView,dateTextView, statusTextView;
        public CardView cardView;
        public MyView(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardview) ;
            totalTextView = view.findViewById(R.id.transactons_name);
            dateTextView = view.findViewById(R.id.transactons_date);
            statusTextView = view.findViewById(R.id.transactons_status);
        }
    }

    public TransactionsAdapter(Context context, List<Transaction> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TransactionsAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_transactions, parent, false);

        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, final int position) {
        // The total price is passed to NumberFormater as a string and prefixed with "Rp ".
        holder.totalTextView.setText("Rp " + NumberFormater.numberFormat(String.valueOf(list.get(position).getTotalPrice())));
        holder.dateTextView.setText(DateFormater.getReadableDate(list.get(position).getCreatedAt()));
        holder.statusTextView.setText(setTransactionStatus(list.get(position).getStatus()));
        // The background is set on every bind so a recycled badge does not keep the previous row's
        // color.
        holder.statusTextView.setBackgroundDrawable(setBackgroundDrawable(list.get(position).getStatus()));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the context to be MainActivity; any other context throws
                // ClassCastException on tap.
                FragmentTransaction ft = ((MainActivity)context).getSupportFragmentManager().beginTransaction();

                // Replacing the container's content removes the list from view, and the back-stack
                // entry added below lets the back button bring it back.
                ft.replace(R.id.home_container, TransactionDetailFragment.newInstance(list.get(position)));
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);

                // Commit the transaction
                ft.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Maps status codes to string resources: -2 rejected item, -1 rejected, 0 pending, 1 verified,
     * 2 done. Any other code returns null, which TextView.setText shows as empty text.
     */
    private String setTransactionStatus(int status){
        String message = null;
        switch (status){
            case -2:
                message = context.getString(R.string.transaction_rejected_item);
                break;
            case -1:
                message = context.getString(R.string.transaction_rejected);
                break;
            case 0:
                message = context.getString(R.string.transaction_pending);
                break;
            case 1:
                message = context.getString(R.string.transaction_verified);
                break;
            case 2:
                message = context.getString(R.string.transaction_done);
                break;
        }
        return message;
    }

    /**
     * Uses the same codes as setTransactionStatus, but unknown values fall back to the rejected
     * background. For example, status 3 gives an empty label on a rejected-colored badge.
     */
    private Drawable setBackgroundDrawable(int status) {
        Drawable drawable;
        switch (status) {
            case -2:
                drawable = context.getResources().getDrawable(R.drawable.bg_status_reject_item);
                break;
            case -1:
                drawable = context.getResources().getDrawable(R.drawable.bg_status_rejected);
                break;
            case 0:
                drawable = context.getResources().getDrawable(R.drawable.bg_status_pending);
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.bg_status_verified);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.bg_status_done);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.bg_status_rejected);

        }
        return drawable;
    }

}
