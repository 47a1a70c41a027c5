/*
 * Combines two inputs: the CheckoutRequest from the checkout step, which carries the delivery
 * price and the verification choice, and the cart read from preferences. Notes edited in the list
 * are written straight back to the stored cart, so they are kept even if no order is placed. At
 * order time each cart product becomes a ProductCheckout inside that same request, which is sent
 * with the logged-in customer's id.
 */
package com.fenvitix.lidoexpress;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitix.lidoexpress.adapter.ProductOrderListAdapter;
import com.fenvitix.lidoexpress.entities.CheckoutRequest;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.entities.ProductCheckout;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.utils.NumberFormater;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of the checkout: the cart lines with their notes, the totals, and the order itself.
 * A placed order empties the cart and returns to MainActivity.
 */
public class SummaryOrderActivity extends LidoBaseActivity {

    /**
     * The starter must put a Parcelable CheckoutRequest under this key; the totals and the order
     * both read it.
     */
    private static final String KEY_CHECKOUTREQUEST = "checkoutrequest";

    CheckoutRequest checkoutRequest;
    /**
     * The adapter is given this same list, so notes set on its elements are what the list shows
     * and what checkout sends.
     */
    List<Product> products;
    PreferenceUtil preferenceUtil;
    ProductOrderListAdapter productOrderListAdapter;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_order);
        getSupportActionBar().setTitle(R.string.title_activity_summary_order);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        preferenceUtil = new PreferenceUtil(this);
        checkoutRequest = getIntent().getParcelableExtra(KEY_CHECKOUTREQUEST);
        // The cart is read once here; later changes are saved by writing the whole list back.
        products = preferenceUtil.getCartFromSharedPreferences();

        RecyclerView recyclerView = findViewById(R.id.cart_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        productOrderListAdapter = new ProductOrderListAdapter(this, products, new ProductOrderListAdapter.OnItemClickListener() {
            @Override
            public void onAddNotesClick(Product product, int position) {
                notesDialog(product, position);
            }
        });
        recyclerView.setAdapter(productOrderListAdapter);

        // Totals are computed once, since editing notes does not change any price.
        showTotals();

        findViewById(R.id.order_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
    }

    /**
     * The items as the cart priced them, the delivery price of the checkout step, and the
     * verification price when member prices were chosen.
     */
    private void showTotals() {
        // Uses the same counter as CartActivity, so the items total matches the cart screen. For
        // example, items of 50000 plus a delivery of 10000 plus a verification of 5000 give a
        // grand total of 65000. All values are added as int.
        int itemsTotal = CartActivity.priceCounter(products);
        // Stays 0 when verification was not chosen, so the grand total adds nothing and the
        // verification line stays hidden.
        int verificationPrice = 0;
        if (checkoutRequest.isVerification()) {
            verificationPrice = preferenceUtil.getSettings().getVerificationPrice();
            TextView verificationTextView = findViewById(R.id.verification_price_textview);
            verificationTextView.setText(getString(R.string.verification_cost) + ": " + rupiah(verificationPrice));
            verificationTextView.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.total_items_textview)).setText(getString(R.string.total_items) + ": " + rupiah(itemsTotal));
        ((TextView) findViewById(R.id.delivery_price_textview)).setText(getString(R.string.delivery_price) + ": " + rupiah(checkoutRequest.getDelivery_price()));
        ((TextView) findViewById(R.id.grand_total_textview)).setText(getString(R.string.total) + ": "
                + rupiah(itemsTotal + checkoutRequest.getDelivery_price() + verificationPrice));
    }

    private String rupiah(int value) {
        // The int is turned into a string before formatting, and "Rp " is placed in front.
        return "Rp " + NumberFormater.numberFormat(String.valueOf(value));
    }

    private void notesDialog(final Product product, final int position) {
        // Prefilled with the product's current note, so saving without edits keeps it.
        final EditText notesEditText = new EditText(this);
        notesEditText.setText(product.getNotes());
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_notes)
                .setView(notesEditText)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The note is set on the shared product, and the whole cart is then stored
                        // again so the note persists.
                        product.setNotes(notesEditText.getText().toString().trim());
                        preferenceUtil.setCartToSharedPreferences(products);
                        // Only the row at the position captured when the dialog opened is redrawn.
                        productOrderListAdapter.notifyItemChanged(position);
                    }
                })
                .setNegativeButton(R.string.alert_error_negative_cancel, null)
                .show();
    }

    private void checkout() {
        List<ProductCheckout> productCheckouts = new ArrayList<>();
        // Each product sends its id, quantity, note and promo flag. An empty cart sends an empty
        // list.
        for (Product product : products) {
            productCheckouts.add(new ProductCheckout(product.getId(), product.getQuantity(), product.getNotes(), product.isPromo()));
        }
        // Replaces any product list the request already carried.
        checkoutRequest.setProducts(productCheckouts);

        AppService appService = AppClient.getClient(this).create(AppService.class);
        appService.checkout(preferenceUtil.getCustomer().getId(), checkoutRequest)
                .enqueue(new DCSSimpleCallback<BaseResponse>(this, progressDialog) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.isSuccess()) {
                            // The cart is emptied only after the server accepts the order; on
                            // rejection it stays as it was.
                            preferenceUtil.setCartToSharedPreferences(new ArrayList<Product>());
                            Toast.makeText(SummaryOrderActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SummaryOrderActivity.this, MainActivity.class);
                            // Clears the checkout screens above MainActivity, so back does not
                            // return to this summary.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            AppClient.showAlertNotSuccess(SummaryOrderActivity.this, response);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still showing, so it does not outlive the activity's window.
        progressDialog.dismiss();
    }
}
