/*
 * Lists rewards that can be bought with points, marks the ones affordable with the point balance
 * given at construction, and starts RedeemActivity for an affordable reward when the customer's
 * status is 1. my_point is fixed when the adapter is built. Both the availability label in
 * onBindViewHolder and the tap check compare it with the reward's point cost. The Customer is read
 * from PreferenceUtil in onCreateViewHolder, so it is loaded before the first row is bound and the
 * click handler can use it.
 */
package com.fenvitix.lidoexpress.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.RedeemActivity;
import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.entities.Reward;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.List;

public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.MyView> {

    private List<Reward> list;
    Context context;
    /**
     * The point balance compared against each reward's cost; there is no setter, so a new balance
     * needs a new adapter.
     */
    int my_point;
    Customer customer;
    PreferenceUtil prefUtil;

    /**
     * Intent extra key under which the tapped Reward is passed to RedeemActivity.
     */
    private static final String KEY_REWARD = "reward";

    public class MyView extends RecyclerView.ViewHolder {
        public TextView nameTextView, pointTextView, descTextView, availableTextView;
        public LinearLayout item;
        public ImageView rewardIV;

        public MyView(View view) {
            super(view);
            item = view.findViewById(R.id.item_linear_layout);
            nameTextView = view.findViewById(R.id.name_reward);
            pointTextView = view.findViewById(R.id.point_reward);
            descTextView = view.findViewById(R.id.desc_reward);
            availableTextView = view.findViewById(R.id.available_status);
            rewardIV = view.findViewById(R.id.image_reward);
        }
    }

    public RewardsAdapter(Context context, List<Reward> list, int my_point) {
        this.list = list;
        this.context = context;
        this.my_point = my_point;
    }

    @Override
    public RewardsAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_reward, parent, false);

        // Runs for every new holder, so the customer is reloaded each time rather than once.
        prefUtil = new PreferenceUtil(context);
        customer = prefUtil.getCustomer();

        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, final int position) {
        holder.nameTextView.setText(list.get(position).getName());
        holder.pointTextView.setText(list.get(position).getPoint() + " poin");
        holder.descTextView.setText(list.get(position).getDescription());

        Glide.with(context)
                .load("http://shop.example" + list.get(position).getImage())
                .into(holder.rewardIV);

        // The comparison is inclusive: with 500 points, a 500-point reward shows the label and a
        // 501-point one hides it. Both branches are needed because holders are recycled.
        if (my_point >= list.get(position).getPoint()) {
            holder.availableTextView.setVisibility(View.VISIBLE);
        } else {
            holder.availableTextView.setVisibility(View.GONE);
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points are checked first, so a customer without enough points gets the points
                // toast whatever their membership status.
                if (my_point >= list.get(position).getPoint()) {
                    // Only status 1 may redeem; any other status gets a toast instead of the
                    // redeem screen.
                    if (customer.getStatus() == 1) {
                        Intent intent = new Intent(context, RedeemActivity.class);
                        // The Reward instance itself travels in the Intent as an extra.
                        intent.putExtra(KEY_REWARD, list.get(position));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Anda belum menjadi member", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Poin tidak cukup", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
