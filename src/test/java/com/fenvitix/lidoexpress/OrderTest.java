/*
 * Runs the ordering flow against the fake server: cart pricing for members and non-members,
 * checkout rules, the choice of address and outlet, and placing the order. prepare stores the
 * settings and outlets, logs in and writes a cart to the preferences. Each activity is then built
 * from the intent the previous one started, so the chain from CartActivity through
 * CheckoutProfileActivity to SummaryOrderActivity is followed one step at a time. Prices are
 * compared as strings made by the app's own formatter.
 */
package com.fenvitix.lidoexpress;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvitix.lidoexpress.entities.CheckoutRequest;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.fragments.MapFragment;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.utils.NumberFormater;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.fenvitix.lidoexpress.utils.SettingsHelper;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends ShopTestBase {

    /**
     * Assigned by prepare and read by the assertions; it works on the same preferences the
     * activities read and write.
     */
    private PreferenceUtil preferenceUtil;

    /**
     * What the splash stores, a login, and a cart filled from the catalog: 2 x rice (tiers from 5),
     * 1 x cigarettes (category 3) and 1 x the breakfast promo.
     */
    private void prepare(String username, String ids, int... quantities) throws Exception {
        preferenceUtil = new PreferenceUtil(context());
        new SettingsHelper(context()).getSettings();
        new SettingsHelper(context()).getOutlets();
        // Settings and outlets are fetched asynchronously; both must be stored before the cart or
        // checkout opens.
        waitFor(() -> preferenceUtil.getSettings() != null && preferenceUtil.getOutletsFromSharedPreferences() != null);
        loginAs(username);
        AppService service = AppClient.getClient(context()).create(AppService.class);
        // ids is the comma list the products call takes, trailing comma included; the call runs
        // synchronously here.
        List<Product> cart = service.getProductsByIds(ids).execute().body().getProductList();
        // The promo is appended last, so quantities needs one value per returned product in order,
        // then one for the promo: "1,7," with 2, 1, 1 gives rice 2, cigarettes 1, promo 1.
        cart.add(service.getCatalog().execute().body().getCatalog().getPromo().get(0));
        for (int i = 0; i < cart.size(); i++) {
            // Fewer quantities than lines throws ArrayIndexOutOfBoundsException; extra values are
            // ignored.
            cart.get(i).setQuantity(quantities[i]);
        }
        preferenceUtil.setCartToSharedPreferences(cart);
    }

    /**
     * Builds "Rp " plus NumberFormater's output, so expected totals match the display however the
     * formatter groups digits.
     */
    private static String rupiah(int value) {
        return "Rp " + NumberFormater.numberFormat(String.valueOf(value));
    }

    private CartActivity openCart() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView lines = cart.findViewById(R.id.cart_recyclerview);
        // An adapter appears only after the cart has been loaded, so callers get a cart that is
        // ready to use.
        waitFor(() -> lines.getAdapter() != null);
        return cart;
    }

    @Test
    public void cartRepricesForMembersAndNonMembersAndEditsLines() throws Exception {
        prepare("budi", "1,7,", 2, 1, 1);
        CartActivity cart = openCart();
        TextView total = cart.findViewById(R.id.biaya_pesan);
        CheckBox memberPrice = cart.findViewById(R.id.member_price_check_box);
        // For this logged-in customer the member price box is shown and checked by default.
        assertEquals(View.VISIBLE, memberPrice.getVisibility());
        assertTrue(memberPrice.isChecked());
        // Member: rice 2 x 57,000 (below the first tier), cigarettes 21,000, promo 2 x 4,000 +
        // 2 x 6,000, and the verification price.
        assertEquals(rupiah(114000 + 21000 + 20000 + 10000), total.getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.verification_note).getVisibility());

        memberPrice.setChecked(false);
        // Non-member prices: rice 2 x 58,500 = 117,000, cigarettes 22,000, promo 20,000, for
        // 159,000 with no verification price.
        assertEquals(rupiah(117000 + 22000 + 20000), total.getText().toString());
        assertEquals(View.GONE, cart.findViewById(R.id.verification_note).getVisibility());
        memberPrice.setChecked(true);

        RecyclerView lines = cart.findViewById(R.id.cart_recyclerview);
        layout(lines);
        lines.getChildAt(0).findViewById(R.id.edit_textview).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.plus_image_view).performClick();
        ((EditText) edit.findViewById(R.id.qty_text_view)).setText("5");
        // In this dialog the negative button saves; the typed 5 replaces whatever the plus button
        // set.
        press(edit, DialogInterface.BUTTON_NEGATIVE);
        // Five reach the first tier, 56,000.
        assertEquals(rupiah(280000 + 21000 + 20000 + 10000), total.getText().toString());
        // The edited quantity must also be written back to the stored cart.
        assertEquals(5, preferenceUtil.getCartFromSharedPreferences().get(0).getQuantity());

        // Child 1 is the cigarettes line; deleting it drops the total by 21,000 to 310,000 and
        // leaves two stored lines.
        layout(lines).getChildAt(1).findViewById(R.id.delete_textview).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(rupiah(280000 + 20000 + 10000), total.getText().toString());
        assertEquals(2, preferenceUtil.getCartFromSharedPreferences().size());
    }

    @Test
    public void switchingPricesKeepsTheLinesAsDeletedAndEdited() throws Exception {
        // Cart is rice 3, product 2 x 2, cigarettes 1, promo 1; rice is deleted, then product 2 is
        // set to 3.
        prepare("budi", "1,2,7,", 3, 2, 1, 1);
        CartActivity cart = openCart();
        RecyclerView lines = layout(cart.findViewById(R.id.cart_recyclerview));
        lines.getChildAt(0).findViewById(R.id.delete_textview).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        layout(lines).getChildAt(0).findViewById(R.id.edit_textview).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.qty_text_view)).setText("3");
        press(edit, DialogInterface.BUTTON_NEGATIVE);

        ((CheckBox) cart.findViewById(R.id.member_price_check_box)).setChecked(false);
        // Switching prices must keep the three remaining lines; rebuilding from the cart that was
        // loaded first would show four again.
        assertEquals(3, lines.getAdapter().getItemCount());
        // 3 x 34,000 = 102,000, plus cigarettes 22,000 and promo 20,000, gives 144,000.
        assertEquals(rupiah(3 * 34000 + 22000 + 20000), ((TextView) cart.findViewById(R.id.biaya_pesan)).getText().toString());
        // Checkout writes the shown lines back, so the first stored line is now product 2 with
        // quantity 3.
        cart.findViewById(R.id.checkout_button).performClick();
        List<Product> stored = preferenceUtil.getCartFromSharedPreferences();
        assertEquals(3, stored.size());
        assertEquals(2, stored.get(0).getId());
        assertEquals(3, stored.get(0).getQuantity());
    }

    @Test
    public void editingAPromoLineReloadsTheCart() throws Exception {
        prepare("budi", "1,", 2, 1);
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        RecyclerView lines = controller.get().findViewById(R.id.cart_recyclerview);
        waitFor(() -> lines.getAdapter() != null);
        // Child 1 is the promo line, the last one added by prepare.
        layout(lines).getChildAt(1).findViewById(R.id.edit_textview).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.qty_text_view)).setText("2");
        press(edit, DialogInterface.BUTTON_NEGATIVE);

        // After a promo edit the cart is loaded again and its views are replaced, so the views are
        // looked up once more.
        CartActivity cart = controller.get();
        RecyclerView reloaded = cart.findViewById(R.id.cart_recyclerview);
        waitFor(() -> reloaded.getAdapter() != null);
        // Member prices stay selected after the reload; the total is 114,000 + 40,000 + 10,000 =
        // 164,000.
        assertTrue(((CheckBox) cart.findViewById(R.id.member_price_check_box)).isChecked());
        // Rice 2 x 57,000, two bundles of the promo and the verification price.
        assertEquals(rupiah(114000 + 40000 + 10000), ((TextView) cart.findViewById(R.id.biaya_pesan)).getText().toString());
    }

    @Test
    public void cartRetriesAFailedCheckAndShowsAnEmptyAnswerAsEmpty() throws Exception {
        prepare("budi", "1,", 2, 1);
        // With the server down, the cart check fails and the error layout shows; after restarting,
        // retry must hide it and show the lines and the checkout button.
        stopServer();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        View error = cart.findViewById(R.id.layout_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        startServerAgain();
        cart.findViewById(R.id.button_retry).performClick();
        RecyclerView lines = cart.findViewById(R.id.cart_recyclerview);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, lines.getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.checkout_button).getVisibility());

        // The server prices none of the lines.
        answer("check_cart", 200, "{\"success\":true,\"message\":\"OK\",\"data\":{\"member\":[],\"nonmember\":[]}}");
        // A fresh cart gets the scripted answer that prices nothing and must show the empty-cart
        // text.
        View empty = Robolectric.buildActivity(CartActivity.class).setup().get().findViewById(R.id.empty_cart_text_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void checkoutNeedsTheMinimumWithoutCigarettesAndConfirmsTheFee() throws Exception {
        // Three cigarettes and no promo: per this test, cigarettes do not count toward the
        // minimum, so checkout shows the minimum toast and starts nothing.
        prepare("budi", "7,", 3, 0);
        CartActivity cart = openCart();
        cart.findViewById(R.id.checkout_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Minimal order"));
        assertNull(shadowOf(cart).getNextStartedActivity());

        prepare("budi", "1,7,", 2, 1, 1);
        cart = openCart();
        cart.findViewById(R.id.checkout_button).performClick();
        // With member prices, checkout first shows a dialog and starts nothing until it is
        // accepted.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNull(shadowOf(cart).getNextStartedActivity());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutProfileActivity.class.getName(), checkout.getComponent().getClassName());
        // The member choice is passed on as verification_status true.
        assertTrue(checkout.getBooleanExtra("verification_status", false));

        ((CheckBox) cart.findViewById(R.id.member_price_check_box)).setChecked(false);
        cart.findViewById(R.id.checkout_button).performClick();
        // Without member prices no dialog is shown; checkout starts at once with
        // verification_status false.
        assertFalse(shadowOf(cart).getNextStartedActivity().getBooleanExtra("verification_status", true));

        preferenceUtil.logoutUser();
        cart.findViewById(R.id.checkout_button).performClick();
        // Once logged out, checkout sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    private CheckoutProfileActivity openCheckout() {
        // Starts checkout with verification_status true, as the cart does when member prices are
        // chosen.
        CheckoutProfileActivity checkout = Robolectric.buildActivity(CheckoutProfileActivity.class,
                new Intent().putExtra("verification_status", true)).setup().get();
        return checkout;
    }

    @Test
    public void checkoutWithTheStoredAddressPicksTheNearestOutlet() throws Exception {
        prepare("budi", "1,", 2, 1);
        CheckoutProfileActivity checkout = openCheckout();
        checkout.findViewById(R.id.lanjut_button).performClick();
        // Position 0 of the payment spinner counts as no choice, so the payment error toast is
        // shown.
        assertEquals(checkout.getString(R.string.payment_method_error), ShadowToast.getTextOfLatestToast());

        ((Spinner) checkout.findViewById(R.id.pay_method_spinner)).setSelection(1);
        checkout.findViewById(R.id.lanjut_button).performClick();
        Intent summary = shadowOf(checkout).getNextStartedActivity();
        CheckoutRequest request = summary.getParcelableExtra("checkoutrequest");
        // Outlet 1 is the nearest outlet to budi's stored address.
        assertEquals(1, request.getOutlet_id());
        assertTrue(request.isUse_customer_address());
        assertTrue(request.isVerification());
        // About 1.5 km from Simpang Lima at 2,000 a km.
        assertTrue(request.getDelivery_price() > 2800 && request.getDelivery_price() < 3300);
        // The payment method is sent as the array's text, not its position.
        assertEquals(checkout.getResources().getStringArray(R.array.pay_method_array)[1], request.getPayment_method());
    }

    @Test
    public void addressesBeyondTheRadiusAreRefused() throws Exception {
        // joko's stored address lies beyond the radius; a dialog is shown and no next activity
        // starts.
        prepare("joko", "1,", 2, 1);
        CheckoutProfileActivity checkout = openCheckout();
        ((Spinner) checkout.findViewById(R.id.pay_method_spinner)).setSelection(1);
        checkout.findViewById(R.id.lanjut_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void newAddressNeedsItsFieldsAndAPointPickedOnTheMap() throws Exception {
        prepare("budi", "1,", 2, 1);
        CheckoutProfileActivity checkout = openCheckout();
        ((Spinner) checkout.findViewById(R.id.pay_method_spinner)).setSelection(2);
        ((CheckBox) checkout.findViewById(R.id.alamat_baru_check_box)).setChecked(true);
        // With the new address box ticked, empty phone and address fields get the empty_field
        // error and nothing starts.
        checkout.findViewById(R.id.lanjut_button).performClick();
        MaterialEditText phone = checkout.findViewById(R.id.phone_edit_text);
        MaterialEditText address = checkout.findViewById(R.id.address_edit_text);
        assertEquals(checkout.getString(R.string.empty_field), phone.getError().toString());
        assertEquals(checkout.getString(R.string.empty_field), address.getError().toString());
        assertNull(shadowOf(checkout).getNextStartedActivity());

        address.setText("Jl. Gajah Mada 20");
        phone.setText("0812555");
        checkout.findViewById(R.id.lanjut_button).performClick();
        // Filled fields are not enough; a point must also be picked on the map.
        assertEquals(checkout.getString(R.string.select_map_error), ShadowToast.getTextOfLatestToast());

        // The first tap on the button opens the map.
        checkout.findViewById(R.id.selectmap_button).performClick();
        // The MapFragment is placed over android.R.id.content, so the test waits for it there.
        waitFor(() -> checkout.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MapFragment);
        MapFragment map = (MapFragment) checkout.getSupportFragmentManager().findFragmentById(android.R.id.content);
        View mapView = map.getChildFragmentManager().findFragmentById(R.id.map).getView();
        // A down and up at (10, 10) is a tap on the map; after it the fragment leaves the content
        // area.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> !(checkout.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MapFragment));

        checkout.findViewById(R.id.lanjut_button).performClick();
        CheckoutRequest request = shadowOf(checkout).getNextStartedActivity().getParcelableExtra("checkoutrequest");
        assertFalse(request.isUse_customer_address());
        assertEquals("0812555", request.getPhone());
        // Nonzero coordinates show the tapped point was copied into the request.
        assertTrue(request.getAddress_latitude() != 0 && request.getAddress_longitude() != 0);
    }

    @Test
    public void summaryKeepsNotesAndPlacesTheOrder() throws Exception {
        prepare("budi", "1,7,", 2, 1, 1);
        CartActivity cart = openCart();
        cart.findViewById(R.id.checkout_button).performClick();
        // Accepting the member confirmation starts checkout, which is then built from that intent.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        CheckoutProfileActivity checkout = Robolectric.buildActivity(CheckoutProfileActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        ((Spinner) checkout.findViewById(R.id.pay_method_spinner)).setSelection(1);
        checkout.findViewById(R.id.lanjut_button).performClick();
        Intent next = shadowOf(checkout).getNextStartedActivity();
        CheckoutRequest request = next.getParcelableExtra("checkoutrequest");
        SummaryOrderActivity summary = Robolectric.buildActivity(SummaryOrderActivity.class, next).setup().get();

        // Items total 155,000 = rice 114,000 + cigarettes 21,000 + promo 20,000; the grand total
        // adds delivery and the 10,000 verification price.
        assertEquals(summary.getString(R.string.total_items) + ": " + rupiah(155000),
                ((TextView) summary.findViewById(R.id.total_items_textview)).getText().toString());
        assertEquals(summary.getString(R.string.total) + ": " + rupiah(155000 + request.getDelivery_price() + 10000),
                ((TextView) summary.findViewById(R.id.grand_total_textview)).getText().toString());

        RecyclerView lines = summary.findViewById(R.id.cart_recyclerview);
        layout(lines);
        lines.getChildAt(0).findViewById(R.id.notes).performClick();
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The notes field is looked up by type inside the dialog's window.
        EditText notesText = find(notes.getWindow().getDecorView(), EditText.class);
        notesText.setText("Yang pulen");
        press(notes, DialogInterface.BUTTON_POSITIVE);
        // The note is saved to the stored cart as soon as the dialog is accepted.
        assertEquals("Yang pulen", preferenceUtil.getCartFromSharedPreferences().get(0).getNotes());

        summary.findViewById(R.id.order_button).performClick();
        // Placing the order empties the stored cart and restarts MainActivity.
        waitFor(() -> preferenceUtil.getCartFromSharedPreferences().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        // Index 4 is where the new order lands, after the orders the server already holds.
        JsonObject order = server.data().getAsJsonArray("orders").get(4).getAsJsonObject();
        assertEquals(1, order.get("customer_id").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        // Three order items: rice, cigarettes and the promo, with the note on the rice line.
        assertEquals(3, order.getAsJsonArray("order_items").size());
        assertEquals("Yang pulen", order.getAsJsonArray("order_items").get(0).getAsJsonObject().get("notes").getAsString());
        assertEquals(155000 + request.getDelivery_price() + 10000, order.get("total_price").getAsInt());
        assertNotNull(order.get("created_at"));
    }
}
