/*
 * Shows a list of promoted products as cards, each with a name, a rupiah price, a description, an
 * optional end date and a Glide-loaded image, and opens a product detail dialog when a card is
 * tapped. The constructor receives the list and the context. RecyclerView then calls
 * onCreateViewHolder to inflate list_item_promo and onBindViewHolder to fill a recycled holder
 * from promoList at that position. The context is shared by the binding code, for string resources
 * and Glide, and by the click handler, which needs it to be a FragmentActivity.
 */
package com.fenvitix.lidoexpress.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.fragments.DetailProductFragment;
import com.fenvitix.lidoexpress.utils.DateFormater;
import com.fenvitix.lidoexpress.utils.NumberFormater;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.MyViewHolder> {

    private List<Product> promoList;
    Context context;

    /**
     * Looks up the child views once per inflated row, so binding only has to set their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView productNameTextView, pricePromoTextView, descPromoTextView, datePromoTextView;
        ImageView promoImageView;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            productNameTextView = view.findViewById(R.id.promo_name);
            pricePromoTextView = view.findViewById(R.id.promo_price);
            descPromoTextView = view.findViewById(R.id.promo_desc);
            datePromoTextView = view.findViewById(R.id.promo_date);
            promoImageView = view.findViewById(R.id.image_promo);
            cardView = view.findViewById(R.id.cardview);
        }
    }

    /**
     * The list is kept by reference, so getItemCount and binding always read its current size and
     * contents.
     */
    public PromoAdapter(Context context, List<Product> promoList) {
        this.context = context;
        this.promoList = promoList;
    }

    @Override
    public PromoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_promo, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PromoAdapter.MyViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture this row's product.
        final Product promo = promoList.get(position);
        holder.productNameTextView.setText(promo.getName());
        holder.pricePromoTextView.setText("Rp "+ NumberFormater.numberFormat(String.valueOf(promo.getPrice())));
        holder.descPromoTextView.setText(promo.getDescription());
        // The else branch clears the date text so a recycled row never keeps the end date of a
        // previous promo.
        if (promo.getEndPromo() != null){
            String strDate = DateFormater.formatDate("yyyy-MM-dd", "dd MMM yy", promo.getEndPromo());
            // The reformatted date is passed as the format argument of the promo_valid_until
            // string resource.
            holder.datePromoTextView.setText(context.getResources().getString(R.string.promo_valid_until, strDate));
        } else {
            holder.datePromoTextView.setText("");

        }

        // If the image fails to load, Glide shows the error_product drawable instead; the
        // product's image path is appended to a fixed host prefix.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.error_product);
        Glide.with(context)
                .load("http://shop.example" + promo.getImage())
                .apply(requestOptions)
                .into(holder.promoImageView);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be a FragmentActivity; any other
                // context throws ClassCastException on tap.
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                // The tapped product is shown in a dialog fragment, with "promo" passed as the
                // second argument.
                DetailProductFragment fragment = DetailProductFragment.newInstance(promo, "promo");
                fragment.show(fm, "Dialog Fragment");
            }
        });

    }

    @Override
    public int getItemCount() {
        return promoList.size();
    }
}
