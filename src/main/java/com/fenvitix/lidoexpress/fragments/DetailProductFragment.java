/*
 * Shows one product in a dialog and lets the user add it to, or remove it from, the cart that
 * PreferenceUtil keeps in shared preferences. newInstance stores the product and an optional mode
 * string in the arguments. onCreateView binds the views and fills them through showPromo or
 * showProduct, which also load the stored cart into the products field and choose which buttons
 * are visible. The add and remove listeners then edit that same list and write it back whole, so
 * they depend on it having been loaded first. Plus and minus only change the quantity text, which
 * add reads when pressed.
 */
package com.fenvitix.lidoexpress.fragments;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.utils.DateFormater;
import com.fenvitix.lidoexpress.utils.NumberFormater;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailProductFragment extends DialogFragment {

    public TextView nameTextView;
    public TextView originalPriceTextView;
    public TextView discontPriceTextView;
    public TextView discountPercentTextView;
    public TextView descPercentTextView;
    public TextView dateProductPromoTextView;
    public ImageView image;
    public LinearLayout linearLayout;
    public LinearLayout qtyLayout;
    private Button simpanButton;
    private Button hapusButton;
    public EditText qty;
    public ImageView plus;
    public ImageView minus;
    /**
     * KEY_PROMO holds the mode string, which onCreateView compares with "promo" and "product",
     * ignoring case.
     */
    private static final String KEY_PRODUCT = "product";
    private static final String KEY_PROMO = "promo";
    private Product product;
    PreferenceUtil preferenceUtil;
    /**
     * Working copy of the cart: an empty list from onCreateView, replaced by the stored cart when
     * one exists, and written back whole by the add and remove buttons.
     */
    List<Product> products;
    String type;

    public DetailProductFragment() {
        // Required empty public constructor
    }

    /**
     * Without a mode string, type is null in onCreateView, and neither showPromo nor showProduct
     * fills the views.
     */
    public static DetailProductFragment newInstance(Product product) {
        DetailProductFragment fragment = new DetailProductFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    public static DetailProductFragment newInstance(Product product, String promo) {
        DetailProductFragment fragment = new DetailProductFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PRODUCT, product);
        args.putString(KEY_PROMO, promo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_product, container, false);
        getDialog().setTitle(getString(R.string.detail_product));
        preferenceUtil = new PreferenceUtil(getActivity());
        products = new ArrayList<>();

        //get view
        nameTextView = view.findViewById(R.id.product_name);
        originalPriceTextView = view.findViewById(R.id.product_original_price);
        discontPriceTextView = view.findViewById(R.id.product_price);
        discountPercentTextView = view.findViewById(R.id.product_discont_percent);
        descPercentTextView = view.findViewById(R.id.product_desc);
        dateProductPromoTextView = view.findViewById(R.id.product_promo_date);
        image = view.findViewById(R.id.image);
        linearLayout = view.findViewById(R.id.discont_linear_layout);
        simpanButton = view.findViewById(R.id.simpan_keranjang);
        hapusButton = view.findViewById(R.id.hapus_keranjang);
        plus = view.findViewById(R.id.plus_image_view);
        minus = view.findViewById(R.id.minus_image_view);
        qty = view.findViewById(R.id.qty_text_view);
        qtyLayout = view.findViewById(R.id.qty_layout);

        //cek type
        product = getArguments().getParcelable(KEY_PRODUCT);
        type = getArguments().getString(KEY_PROMO);
        if (type != null){
            // Matching ignores case, so "PROMO" also selects showPromo, and any other value fills
            // nothing.
            if (type.equalsIgnoreCase("promo")) {
                showPromo();
            } else if (type.equalsIgnoreCase("product")) {
                showProduct();
            }
        }

        simpanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cek data
                if (qty.getText().toString().equals("") || qty.getText().toString().equals("0")){
                    Toast.makeText(getActivity(), getString(R.string.alert_empty_add_to_cart), Toast.LENGTH_SHORT).show();
                }else{
                    // The quantity is set on the shown product object, and that same instance is
                    // appended to the cart.
                    product.setQuantity(Integer.parseInt(qty.getText().toString()));
                    //cek jika data cart kosong
                    if(preferenceUtil.getCartFromSharedPreferences() == null){
                        products.add(product);
                        preferenceUtil.setCartToSharedPreferences(products);
                        Toast.makeText(getActivity(), getString(R.string.success_add_to_cart), Toast.LENGTH_SHORT).show();
                        // After adding, the quantity controls hide and only the remove button
                        // shows, matching how the show methods display an item already in the
                        // cart.
                        simpanButton.setVisibility(View.GONE);
                        qtyLayout.setVisibility(View.GONE);
                        hapusButton.setVisibility(View.VISIBLE);
                    }else{
                        //jika tidak kosong
                        products.add(product);
                        preferenceUtil.setCartToSharedPreferences(products);
                        Toast.makeText(getActivity(), getString(R.string.success_add_to_cart), Toast.LENGTH_SHORT).show();
                        simpanButton.setVisibility(View.GONE);
                        qtyLayout.setVisibility(View.GONE);
                        hapusButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        hapusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //memakai arraylist
                List<Product> remainingProducts = new ArrayList<>();
                for (int i=0; i<products.size(); i++) {
                    if (products.get(i).getId() != product.getId()) {
                        remainingProducts.add(products.get(i));
                    }
                }
                products.clear();
                products.addAll(remainingProducts);
                // The filtered list, empty if this was the only item, is written back as the whole
                // cart.
                preferenceUtil.setCartToSharedPreferences(products);
                Toast.makeText(getActivity(), getString(R.string.success_remove_to_cart), Toast.LENGTH_SHORT).show();
                simpanButton.setVisibility(View.VISIBLE);
                hapusButton.setVisibility(View.GONE);
                qtyLayout.setVisibility(View.VISIBLE);
            }

        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus refuses empty text or "0" rather than stepping up from nothing; otherwise
                // "3" becomes "4".
                if (qty.getText().toString().equals("") || qty.getText().toString().equals("0")) {
                    Toast.makeText(getActivity(), getString(R.string.alert_empty_add_to_cart), Toast.LENGTH_SHORT).show();
                }else{
                    int quant = Integer.parseInt(qty.getText().toString()) + 1;
                    qty.setText(String.valueOf(quant));
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qty.getText().toString().equals("") || qty.getText().toString().equals("0")) {
                    Toast.makeText(getActivity(), getString(R.string.alert_empty_add_to_cart), Toast.LENGTH_SHORT).show();
                } else{
                    String quant = qty.getText().toString();
                    // Only values of 2 or more go down, so 1 is the floor: "2" becomes "1", and
                    // "1" stays.
                    if (Integer.parseInt(quant) >= 2){
                        int decreasedQuant = Integer.parseInt(quant) - 1;
                        qty.setText(String.valueOf(decreasedQuant));
                    }
                }
            }
        });

        return view;
    }

    private void showProduct(){
        dateProductPromoTextView.setVisibility(View.GONE);

        nameTextView.setText(product.getName());
        // A quantity of 0 shows 1 as the starting amount, while a product that already carries a
        // quantity keeps it.
        if (product.getQuantity() == 0)
            qty.setText(String.valueOf(1));
        else
            qty.setText(String.valueOf(product.getQuantity()));

        // With no discount percent, the discount row is hidden and the price shown comes from
        // getDiscountPrice.
        if(product.getDiscountPercent() == null){
            linearLayout.setVisibility(View.GONE);
            discontPriceTextView.setText("Rp " + NumberFormater.numberFormat(String.valueOf(product.getDiscountPrice())));
        }else{
            linearLayout.setVisibility(View.VISIBLE);
            Date date = new Date();
            Date start = DateFormater.stringToDate("yyyy-MM-dd", product.getStartDiscount());
            Date end = DateFormater.stringToDate("yyyy-MM-dd", product.getEndDiscount());
            // Both bounds are strict, so the struck-through original price, percent and discount
            // price show only when now is after start and before end; otherwise the row stays
            // visible with the plain price.
            if (date.after(start) && date.before(end)) {
                originalPriceTextView.setText("Rp " + NumberFormater.numberFormat(String.valueOf(product.getPrice())));
                // OR-ing keeps the existing paint flags and adds strikethrough.
                originalPriceTextView.setPaintFlags(originalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                discountPercentTextView.setText(" -"+product.getDiscountPercent()+"%");
                discontPriceTextView.setText("Rp " + NumberFormater.numberFormat(String.valueOf(product.getDiscountPrice())));
            }else{
                discontPriceTextView.setText("Rp " + NumberFormater.numberFormat(String.valueOf(product.getPrice())));
            }
        }

        descPercentTextView.setText(product.getDescription());

        // If loading fails, Glide shows error_product, and the product's image path is appended to
        // a fixed host prefix.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.error_product);
        String imageURL = "http://store.example"+ product.getImage();
        Glide.with(getActivity())
                .load(imageURL)
                .apply(options)
                .into(image);

        //membuat tombol add to cart aktif
        if(preferenceUtil.getCartFromSharedPreferences() != null){
            products = preferenceUtil.getCartFromSharedPreferences();
            // When the product is in the cart only remove shows; otherwise, or with no stored
            // cart, add and the quantity controls show.
            if(contains(products, product)){
                simpanButton.setVisibility(View.GONE);
                hapusButton.setVisibility(View.VISIBLE);
                qtyLayout.setVisibility(View.GONE);
            }else{
                simpanButton.setVisibility(View.VISIBLE);
                hapusButton.setVisibility(View.GONE);
                qtyLayout.setVisibility(View.VISIBLE);
            }
        }else{
            simpanButton.setVisibility(View.VISIBLE);
            hapusButton.setVisibility(View.GONE);
            qtyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPromo(){
        // Promo mode hides the discount row and always shows getPrice, with no date-window check.
        linearLayout.setVisibility(View.GONE);
        dateProductPromoTextView.setVisibility(View.VISIBLE);

        nameTextView.setText(product.getName());
        discontPriceTextView.setText("Rp " + NumberFormater.numberFormat(String.valueOf(product.getPrice())));
        descPercentTextView.setText(product.getDescription());
        if (product.getQuantity() == 0)
            qty.setText(String.valueOf(1));
        else
            qty.setText(String.valueOf(product.getQuantity()));

        RequestOptions options = new RequestOptions()
                .error(R.drawable.error_product);
        String imageURL = "http://store.example"+ product.getImage();
        Glide.with(getActivity())
                .load(imageURL)
                .apply(options)
                .into(image);

        //membuat tombol add to cart aktif
        if(preferenceUtil.getCartFromSharedPreferences() != null){
            products = preferenceUtil.getCartFromSharedPreferences();
            if(contains(products, product)){
                simpanButton.setVisibility(View.GONE);
                hapusButton.setVisibility(View.VISIBLE);
                qtyLayout.setVisibility(View.GONE);
            }else{
                simpanButton.setVisibility(View.VISIBLE);
                hapusButton.setVisibility(View.GONE);
                qtyLayout.setVisibility(View.VISIBLE);
            }
        }else{
            simpanButton.setVisibility(View.VISIBLE);
            hapusButton.setVisibility(View.GONE);
            qtyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The second test matches whenever the first does, so any entry with the same id counts
     * whatever its promo flag, and an empty list gives false.
     */
    boolean contains(List<Product> list, Product product) {
        for (Product p : list) {
            if (p.getId() == product.getId() && p.isPromo() == product.isPromo())
                return true;
            if (p.getId() == product.getId())
                return true;
        }
        return false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Only the default dismiss handling runs, since the button listeners have already saved
        // the cart.
        super.onDismiss(dialog);

    }
}
