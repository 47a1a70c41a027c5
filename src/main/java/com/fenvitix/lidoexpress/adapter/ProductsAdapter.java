/*
 * Shows products with their name, price and image, and opens a product detail dialog when one is
 * tapped. A product with no discount percent shows only its regular price, with the discount row
 * hidden. So does a product whose discount window does not include the current moment. Inside the
 * window, the original price is struck through next to the percent, and the discounted price is
 * shown as the main price. The context must be a FragmentActivity, because the click handler casts
 * it to reach the support fragment manager.
 */
package com.fenvitix.lidoexpress.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.fragments.DetailProductFragment;
import com.fenvitix.lidoexpress.utils.DateFormater;
import com.fenvitix.lidoexpress.utils.NumberFormater;

import java.util.Date;
import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyView> {

    Context context;
    private List<Product> list;

    public ProductsAdapter(Context context, List<Product> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_product, parent, false);

        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {

        holder.nameTextView.setText(list.get(position).getName());

        // A null percent means there is no discount: the discount row is hidden and the main price
        // view shows the regular price.
        if (list.get(position).getDiscountPercent() == null) {
            holder.linearLayout.setVisibility(View.GONE);
            holder.discontPriceTextView.setText("Rp "+ NumberFormater.numberFormat(String.valueOf(list.get(position).getPrice())));
        } else {
            holder.linearLayout.setVisibility(View.VISIBLE);

            // Start and end are parsed from yyyy-MM-dd strings and compared strictly, so a current
            // time equal to either bound counts as outside the window.
            Date currentDate = new Date();
            Date startDate = DateFormater.stringToDate("yyyy-MM-dd",list.get(position).getStartDiscount());
            Date endDate = DateFormater.stringToDate("yyyy-MM-dd",list.get(position).getEndDiscount());
            if (currentDate.after(startDate) && currentDate.before(endDate)) {
                holder.originalPriceTextView.setText("Rp "+ NumberFormater.numberFormat(String.valueOf(list.get(position).getPrice())));
                // The strike-through flag is added to the existing paint flags. It only shows
                // while the discount row is visible, since the other branches hide that row.
                holder.originalPriceTextView.setPaintFlags(holder.originalPriceTextView.getPaintFlags() |
                        Paint.STRIKE_THRU_TEXT_FLAG);
                holder.discountPercentTextView.setText(" -" + list.get(position).getDiscountPercent() + "%");
                holder.discontPriceTextView.setText("Rp "+ NumberFormater.numberFormat(String.valueOf(list.get(position).getDiscountPrice())));
            } else {
                // Outside the discount window, the row looks the same as in the no-discount case.
                holder.linearLayout.setVisibility(View.GONE);
                holder.discontPriceTextView.setText("Rp "+ NumberFormater.numberFormat(String.valueOf(list.get(position).getPrice())));
            }
        }

        // The error_product drawable is shown when the image fails to load.
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.error_product);

        //load feature image
        Glide.with(context)
                .load("http://shop.example"+list.get(position).getImage())
                .apply(requestOptions)
                .into(holder.image);

        // At tap time the product is read from the list using the bound position. It is then shown
        // in DetailProductFragment as a dialog, tagged with the "product" source.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();

                DetailProductFragment detailProductFragment = DetailProductFragment.newInstance(list.get(position),
                        "product");
                detailProductFragment.show(fragmentManager, "Dialog Fragment");
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the views once per inflated row. discontPriceTextView is the main price view and
     * shows either the regular or the discounted price.
     */
    public class MyView extends RecyclerView.ViewHolder {
        public TextView nameTextView, originalPriceTextView, discontPriceTextView, discountPercentTextView;
        public CardView cardView;
        public ImageView image;
        public LinearLayout linearLayout;

        public MyView(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardview);
            nameTextView = view.findViewById(R.id.product_name);
            originalPriceTextView = view.findViewById(R.id.product_original_price);
            discontPriceTextView = view.findViewById(R.id.product_price);
            discountPercentTextView = view.findViewById(R.id.product_discont_percent);
            image = view.findViewById(R.id.image);
            linearLayout = view.findViewById(R.id.discont_linear_layout);
        }
    }
}
