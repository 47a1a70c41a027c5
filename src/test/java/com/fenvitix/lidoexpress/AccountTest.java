/*
 * Robolectric tests for the account and transaction screens. They use the ShopTestBase helpers to
 * open a tab for a given account, poll with waitFor and read the test server's JSON through
 * server.data(). They check the order status labels and backgrounds, and accepting or declining
 * items the outlet rejected together with the server data that results. They also cover the
 * profile and point history, saved instance state, the barcode bitmap, outlet map markers and the
 * chat intent.
 */
package com.fenvitix.lidoexpress;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitix.lidoexpress.fragments.MapOutletFragment;
import com.fenvitix.lidoexpress.fragments.PointsFragment;
import com.fenvitix.lidoexpress.fragments.TransactionDetailFragment;
import com.fenvitix.lidoexpress.fragments.TransactionsFragment;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.fenvitix.lidoexpress.utils.SettingsHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopTestBase {

    /**
     * Waits until the transactions list has an adapter, then returns it after layout() so that its
     * rows can be read by index.
     */
    private RecyclerView transactions() {
        RecyclerView list = main.findViewById(R.id.transactions_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        return layout(list);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void transactionsShowEachOrderWithItsStatus() {
        openTab("sari", R.id.navigation_transactions);
        RecyclerView list = transactions();
        // Three orders are expected, one per status, in the order done, item rejected, rejected.
        // Each row's label and background resource are checked together.
        assertEquals(3, list.getAdapter().getItemCount());
        String[] labels = {main.getString(R.string.transaction_done), main.getString(R.string.transaction_rejected_item),
                main.getString(R.string.transaction_rejected)};
        int[] backgrounds = {R.drawable.bg_status_done, R.drawable.bg_status_reject_item, R.drawable.bg_status_rejected};
        for (int i = 0; i < 3; i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.transactons_status);
            assertEquals(labels[i], status.getText().toString());
            assertEquals(backgrounds[i], shadowOf(status.getBackground()).getCreatedFromResId());
        }
        // The first row's name field shows a price, so only its currency prefix is checked. The
        // date is checked in the readable day, month, year and time form.
        assertTrue(text(list.getChildAt(0), R.id.transactons_name).startsWith("Rp "));
        assertEquals("01 Mar 2024, 08:15", text(list.getChildAt(0), R.id.transactons_date));
    }

    /**
     * Clicks the order at the given row and runs the pending main-looper tasks so the fragment
     * transaction commits. It then returns the detail view once its item list has an adapter and
     * has been laid out.
     */
    private View openOrder(int position) {
        transactions().getChildAt(position).findViewById(R.id.cardview).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(page() instanceof TransactionDetailFragment);
        RecyclerView items = main.findViewById(R.id.products_recyclerview);
        waitFor(() -> items.getAdapter() != null);
        layout(items);
        return page().getView();
    }

    @Test
    public void acceptingRejectedItemsGoesOnWithoutThem() {
        openTab("sari", R.id.navigation_transactions);
        // Row 1 is the order with a rejected item: it has two items, the second is marked
        // rejected, and the accept and decline bar is shown.
        View detail = openOrder(1);
        RecyclerView items = detail.findViewById(R.id.products_recyclerview);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.reject_status_textview).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reject_item_linearlayout).getVisibility());

        detail.findViewById(R.id.reject_item_accept_button).performClick();
        press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        waitFor(() -> page() instanceof TransactionsFragment);
        // After accepting, the server's copy of that order has status 1, keeps only one item and
        // has its stored total checked.
        JsonObject order = server.data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(1, order.getAsJsonArray("order_items").size());
        assertEquals(64000 + 4000, order.get("total_price").getAsInt());
        RecyclerView list = transactions();
        // The list reloads from the server, so the row's label is polled until it reads verified.
        waitFor(() -> text(layout(list).getChildAt(1), R.id.transactons_status).equals(main.getString(R.string.transaction_verified)));
    }

    @Test
    public void decliningRejectedItemsRejectsTheOrderAndShowsItsNote() {
        openTab("sari", R.id.navigation_transactions);
        View detail = openOrder(1);
        detail.findViewById(R.id.reject_item_decline_button).performClick();
        press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        waitFor(() -> page() instanceof TransactionsFragment);
        // Declining, confirmed in the dialog, leaves the order's status at -1 on the server.
        assertEquals(-1, server.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("status").getAsInt());

        // Row 2 is an already rejected order: its reject note is shown in quotes and the accept
        // and decline bar is hidden.
        detail = openOrder(2);
        assertEquals("\"Stok habis\"", text(detail, R.id.transactons_reject_note));
        assertEquals(View.GONE, detail.findViewById(R.id.reject_item_linearlayout).getVisibility());
    }

    @Test
    public void anAnswerThatComesAfterTheOrderWasLeftCrashesNothing() {
        openTab("sari", R.id.navigation_transactions);
        openOrder(1).findViewById(R.id.reject_item_accept_button).performClick();
        // Confirming and going back both run inside a block synchronized on server. The test
        // expects the reply to be handled only after the detail page has been left, and the app
        // must not crash when it is.
        synchronized (server) {
            press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
            back();
        }
        waitForAnswers();
        // The request still reached the server, because the order's status is 1.
        assertEquals(1, server.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void accountShowsTheProfileAndThePointsFromTheServer() {
        openTab("sari", R.id.navigation_account);
        View account = page().getView();
        // The profile shows the customer id, the name, the birthday as day, full month name and
        // two-digit year, the gender string, and the ID type in parentheses.
        assertEquals("LX0002", text(account, R.id.customer_id_textview));
        assertEquals("Sari Wulandari", text(account, R.id.name_textview));
        assertEquals("03 November 88", text(account, R.id.birthday_textview));
        assertEquals(main.getString(R.string.female), text(account, R.id.gender_textview));
        assertEquals("(SIM)", text(account, R.id.id_type_textview));
        // Points load separately, so the test waits until the count is visible and then expects
        // the progress bar to be gone.
        waitFor(() -> account.findViewById(R.id.point_textview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, account.findViewById(R.id.point_progressbar).getVisibility());
        assertEquals("600", text(account, R.id.point_textview));

        account.findViewById(R.id.detail_point_textview).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(page() instanceof PointsFragment);
        RecyclerView history = layout(main.findViewById(R.id.point_recyclerview));
        // The history has three entries, and the last row's balance matches the point_value text
        // for 600, the same count the account shows.
        assertEquals(3, history.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.point_value, 600), text(history.getChildAt(2), R.id.balance_textview));
    }

    @Test
    public void pointHistoryWithoutEntriesShowsItsEmptyText() {
        // This account has no point history entries, so the empty text is visible on the points
        // page.
        openTab("joko", R.id.navigation_account);
        View account = page().getView();
        waitFor(() -> account.findViewById(R.id.detail_point_textview).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.detail_point_textview).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_point_textview).getVisibility());
    }

    @Test
    public void pointHistoryKeepsItsStateWhenTheAppIsLeft() {
        openTab("sari", R.id.navigation_account);
        View account = page().getView();
        waitFor(() -> account.findViewById(R.id.detail_point_textview).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.detail_point_textview).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(page() instanceof PointsFragment);
        Bundle state = new Bundle();
        // Pauses, stops and saves the activity while the points page is open, then writes the
        // bundle to a Parcel. The write fails if any saved value cannot be parcelled.
        mainController.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        assertTrue(parcel.dataSize() > 0);
    }

    @Test
    public void barcodeDrawsTheCustomerIdAsCode128() {
        openTab("budi", R.id.navigation_account);
        page().getView().findViewById(R.id.barcode_textview).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("LX0001", ((TextView) main.findViewById(R.id.customer_id_textview)).getText().toString());
        Bitmap barcode = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.barcode_imageview)).getDrawable()).getBitmap();
        List<Integer> row = new ArrayList<>();
        // Samples one row of pixels at y = 100. A drawn code must contain both black bars and
        // white gaps.
        for (int x = 0; x < barcode.getWidth(); x++) {
            row.add(barcode.getPixel(x, 100));
        }
        assertTrue(row.contains(Color.BLACK));
        assertTrue(row.contains(Color.WHITE));
    }

    @Test
    public void outletMapMarksEachStoredOutlet() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context());
        // Outlets are fetched into preferences before the map page opens.
        new SettingsHelper(context()).getOutlets();
        waitFor(() -> preferenceUtil.getOutletsFromSharedPreferences() != null);
        openTab("budi", R.id.navigation_account);
        page().getView().findViewById(R.id.outlet_map_linear_layout).performClick();
        shadowOf(main.getMainLooper()).idle();
        MapOutletFragment mapPage = (MapOutletFragment) page();
        SupportMapFragment map = (SupportMapFragment) mapPage.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] googleMap = new GoogleMap[1];
        // googleMap[0] is read right after getMapAsync, so the test depends on the callback
        // running at once under Robolectric.
        map.getMapAsync(ready -> googleMap[0] = ready);
        // The two stored outlets give two markers, and the first marker carries the first outlet's
        // name as its title.
        assertEquals(2, googleMap[0].getMarkers().size());
        assertEquals("Lido Simpang Lima", googleMap[0].getMarkers().get(0).getTitle());
    }

    @Test
    public void chatSendsTheWhatsappLinkOrSaysNothingOpensIt() {
        openTab("budi", R.id.navigation_account);
        page().getView().findViewById(R.id.fab_chat).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The intent is a view action on the chat link, and the link contains the customer id.
        assertTrue(chat.getData().toString().startsWith("https://api.whatsapp.com/send?phone="));
        assertTrue(chat.getData().toString().contains("LX0001"));

        // checkActivities(true) makes startActivity throw when no activity can handle the intent.
        // The second click must then show the not-installed toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page().getView().findViewById(R.id.fab_chat).performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
    }
}
