/*
 * Renders each cart product as a card and works out its detail rows and subtotal each time a row
 * is bound. A plain product gets one detail row. Its unit price comes from its quantity tiers or
 * from its discount price. A promo bundle gets one row per bundled item, and the subtotal is the
 * sum of their line totals. Delete and edit taps go to the OnItemClickListener given at
 * construction, along with the product and its position. The context must be an Activity, because
 * detail rows are inflated through its layout inflater.
 */
package com.fenvitix.lidoexpress.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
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
import com.fenvitix.lidoexpress.entities.PromoItem;
import com.fenvitix.lidoexpress.entities.QuantityPrice;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.List;

import timber.log.Timber;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyView> {

    Context context;
    OnItemClickListener listener;
    /**
     * Read by index on every bind and sized by getItemCount, so any change to it needs a matching
     * notify call to keep the rows in step.
     */
    private List<Product> list;

    PreferenceUtil preferenceUtil;

    public CartAdapter(Context context, List<Product> list, OnItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        preferenceUtil = new PreferenceUtil(context);

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_cart, parent, false);

        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        final Product product = list.get(position);
        holder.bind(product, listener, position);

        holder.nameTextView.setText(product.getName());

        // A missing description is set to empty text, so a recycled holder does not keep showing
        // the previous product's description.
        if (product.getDescription() != null){
            holder.descTV.setText(product.getDescription());
        } else {
            holder.descTV.setText("");
        }

        int productPrice = 0; //Harga satuan produk
        int totalPrice = 0; //jumlah total harga produk

        // Holders are recycled, so rows added for an earlier product are removed first. Without
        // this step, detail rows would pile up across binds.
        holder.detailCartLinearLayout.removeAllViews();

        if (!product.isPromo()) {

            //harga satuan dari tingkat harga per jumlah tertinggi yang tercapai, atau harga diskon
            if (product.getQuantityPrice() == 1) {
                boolean isDivider = false;
                List<QuantityPrice> quantityPrices = product.getProductQuantityPrice();

                // Tiers are scanned in list order. Each tier whose threshold is reached overwrites
                // the unit price. The first tier not reached sets the price from the tier before
                // it, or the base price if it is the first tier, and later tiers are then ignored.
                // With tiers (5, 9000) and (10, 8000) and a base price of 10000, quantity 3 gives
                // 10000, quantity 7 gives 9000 and quantity 12 gives 8000. An empty tier list
                // leaves the unit price at 0.
                for (int i = 0; i < quantityPrices.size(); i++) {
                    QuantityPrice quantityPrice = quantityPrices.get(i);
                    if (!isDivider) {
                        if (product.getQuantity() >= quantityPrice.getQuantity()) {
                            productPrice = quantityPrice.getPrice();
                        } else {
                            if (i == 0) {
                                productPrice = product.getPrice();
                            } else {
                                QuantityPrice quantityPriceBefore = quantityPrices.get(i-1);
                                productPrice = quantityPriceBefore.getPrice();
                            }
                            isDivider = true;
                        }
                    }
                }

            } else {
                // Without quantity pricing, the discount price is used directly as the unit price.
                productPrice = product.getDiscountPrice();
            }

            // The line total is quantity times unit price, for example 7 × 9000 = 63000.
            totalPrice = product.getQuantity() * productPrice;

            Timber.d("PRODUCTNAME " + product.getName());
            Timber.d("PRODUCTPRICE " + product.getPrice());
            Timber.d("PRODUCTQUANTITY " + product.getQuantity());

            // With attachToRoot set to true, inflate returns the container itself, not the new
            // row. The lookups below still find the row's views because the container was just
            // emptied and holds only this row.
            View viewCartItem = ((Activity)context).getLayoutInflater()
                    .inflate(R.layout.list_detail_item_cart, holder.detailCartLinearLayout, true);

            TextView detailProdukPriceTV = viewCartItem.findViewById(R.id.detail_price_cart_textview);
            TextView detailProdukNameTV = viewCartItem.findViewById(R.id.promo_detail_product_textview);

            detailProdukPriceTV.setText(
                    context.getResources().getString(
                        R.string.quantity_price, productPrice, product.getQuantity(), totalPrice
                    )
            );

            //hapus Nama (Detail) Produk pada Item Cart karena bukan promo
            detailProdukNameTV.setVisibility(View.GONE);
        } else {
            // For promo bundles, each PromoItem becomes its own row showing its product name. The
            // quantity comes from the nested product and the price from the promo item. The
            // subtotal adds up each quantity × price, for example 2 × 5000 + 1 × 3000 = 13000.
            int totalItem = product.getPromoItem().size();

            for (int i = 0; i < totalItem; i++) {
                PromoItem promoItem = product.getPromoItem().get(i);

                String productName = promoItem.getProduct().getName();
                int quantity = promoItem.getProduct().getQuantity();
                int detailPrice = promoItem.getPrice();
                totalPrice += quantity * detailPrice;

                Timber.d("NAMEPROMOITEM " + i + " - " + productName);
                Timber.d("PRICEPROMOITEM " + i + " - " + detailPrice);
                Timber.d("QUANTITYPROMOITEM " + i + " - " + quantity);

                // The row is inflated detached and added explicitly, so each iteration's lookups
                // search this new row instead of the first matching row in the container.
                View viewDetailCartItem = ((Activity)context).getLayoutInflater()
                        .inflate(R.layout.list_detail_item_cart, holder.detailCartLinearLayout, false);

                TextView detailPriceCartTV = viewDetailCartItem.findViewById(R.id.detail_price_cart_textview);
                detailPriceCartTV.setText(
                        context.getResources()
                                .getString(R.string.quantity_price, detailPrice, quantity, detailPrice * quantity));

                TextView detailProductNameTV = viewDetailCartItem.findViewById(R.id.promo_detail_product_textview);
                detailProductNameTV.setText(productName);

                holder.detailCartLinearLayout.addView(viewDetailCartItem);
            }
        }

        //set total harga produk keseluruhan
        holder.subTotalTV.setText(context.getResources().getString(R.string.subtotal_value, totalPrice));

        //load feature image
        Glide.with(context)
                .load("http://shop.example"+ product.getImage())
                .into(holder.productIV);

        // The delete and edit callbacks both receive the product and the position captured when
        // this row was bound.
        holder.deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteItemClick(product, position);
            }
        });

        holder.editTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditItemClick(product, position);
            }
        });
    }

    /**
     * Looks up the card's child views once per inflated layout, so every later bind reuses them.
     */
    public class MyView extends RecyclerView.ViewHolder {
        public LinearLayout item, detailCartLinearLayout;
        public TextView nameTextView, qtyTextView, subTotalTV,
                editTV, deleteTV, descTV;
        public CardView cardView;
        public ImageView productIV;

        public MyView(View view) {
            super(view);
            item = view.findViewById(R.id.item_linear_layout);
            detailCartLinearLayout = view.findViewById(R.id.detail_cart_linear_layout);
            nameTextView = view.findViewById(R.id.product_name);

            productIV = view.findViewById(R.id.image);
            subTotalTV = view.findViewById(R.id.subtotal_text_view);
            descTV = view.findViewById(R.id.product_description);

            editTV = view.findViewById(R.id.edit_textview);
            deleteTV = view.findViewById(R.id.delete_textview);
        }

        public void bind(final Product item, final CartAdapter.OnItemClickListener listener, final int position) {

        }
    }

    /**
     * Callbacks for the delete and edit actions on a cart row.
     */
    public interface OnItemClickListener {
        void onDeleteItemClick(Product product, int position);
        void onEditItemClick(Product product, int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
