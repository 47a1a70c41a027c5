/*
 * Lists the products of an order. Each row shows the name, the unit price, the quantity, the notes
 * and an image loaded through Glide. The unit price shown is the product's discount price. Tapping
 * the notes text passes the product and its position to the OnItemClickListener, so the caller can
 * collect a note for that line.
 */
package com.fenvitix.lidoexpress.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.utils.NumberFormater;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.List;

public class ProductOrderListAdapter extends RecyclerView.Adapter<ProductOrderListAdapter.MyView> {

    Context context;
    OnItemClickListener listener;
    private List<Product> list;

    PreferenceUtil preferenceUtil;

    public ProductOrderListAdapter(Context context, List<Product> list, OnItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        preferenceUtil = new PreferenceUtil(context);

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_order, parent, false);

        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {

        holder.nameTextView.setText(list.get(position).getName());
        // Prefixed with "@Rp" to mark a per-unit rupiah price; the number is passed to
        // NumberFormater in string form.
        holder.priceTextView.setText("@Rp "+ NumberFormater.numberFormat(String.valueOf(list.get(position).getDiscountPrice())));
        holder.qtyTextView.setText(list.get(position).getQuantity() + " item");
        // When no note is set, a prompt text is shown instead. The same view is also the tap
        // target for adding a note.
        if (list.get(position).getNotes() != null)
            holder.notesTextView.setText(list.get(position).getNotes());
        else
            holder.notesTextView.setText("Tambahkan Catatan");

        //load feature image
        Glide.with(context)
                .load("http://shop.example"+list.get(position).getImage())
                .into(holder.image);

        // At tap time the product is read from the list again, using the position captured when
        // the row was bound.
        holder.notesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddNotesClick(list.get(position), position);
            }
        });

    }

    public class MyView extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public TextView nameTextView, priceTextView, qtyTextView, notesTextView;
        public ImageView image;

        public MyView(View view) {
            super(view);
            item = view.findViewById(R.id.item_linear_layout);

            nameTextView = view.findViewById(R.id.product_name);
            priceTextView = view.findViewById(R.id.product_price);
            qtyTextView = view.findViewById(R.id.product_quantity);
            notesTextView = view.findViewById(R.id.notes);

            image = view.findViewById(R.id.image);
        }
    }

    /**
     * Single callback for a tap on a row's notes text.
     */
    public interface OnItemClickListener {
        void onAddNotesClick(Product product, int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
