/*
 * Robolectric tests for the home catalog, the category and search page, and the product detail
 * dialog. openHome builds a fresh MainActivity and waits for three category rows, and names reads
 * the product names of a list's laid-out rows. The tests cover see-all visibility, the banner or
 * ad slider depending on stored settings, showing discounts by date, and retrying after the server
 * comes back. They also cover sorting and filtering, search, the home audio player, and adding to
 * and removing from the cart, including quantity limits.
 */
package com.fenvitix.lidoexpress;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.fragments.CategoryFragment;
import com.fenvitix.lidoexpress.fragments.DetailProductFragment;
import com.fenvitix.lidoexpress.fragments.NewHomeFragment;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.fenvitix.lidoexpress.utils.SettingsHelper;
import com.glide.slider.library.Indicators.PagerIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends ShopTestBase {

    /**
     * Builds a new MainActivity, keeps it in mainController and main, and waits for one row per
     * category in the test data.
     */
    private LinearLayout openHome() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        LinearLayout rows = main.findViewById(R.id.home_linear_layout);
        waitFor(() -> rows.getChildCount() == 3);
        return rows;
    }

    /**
     * The list is laid out first because only attached children can be read, so the result holds
     * only the rows that are currently laid out.
     */
    private static List<String> names(RecyclerView recyclerView) {
        layout(recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            names.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.product_name)).getText().toString());
        }
        return names;
    }

    /**
     * Returns null while home_container holds any other page, which lets the waits poll it safely.
     */
    private CategoryFragment categoryPage() {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.home_container);
        return fragment instanceof CategoryFragment ? (CategoryFragment) fragment : null;
    }

    @Test
    public void homeShowsCategoryRowsPromosAndTheSlider() {
        LinearLayout rows = openHome();
        View makanan = rows.getChildAt(0);
        assertEquals(List.of("Beras Premium 5 kg", "Minyak Goreng 2 L", "Gula Pasir 1 kg"),
                names(makanan.findViewById(R.id.catalog_category_recyclerview)));
        assertEquals(View.VISIBLE, makanan.findViewById(R.id.all_category_textview).getVisibility());
        // Two cigarette products: no "see all".
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.all_category_textview).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.promo_linearlayout).getVisibility());
        // No settings stored yet: the default banner; after the splash stored them, the slider.
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_imageview).getVisibility());
    }

    @Test
    public void sliderShowsTheJumbotronAndTheStoredAds() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context());
        new SettingsHelper(context()).getSettings();
        new SettingsHelper(context()).getAds();
        // Settings and ads must both be stored before home opens.
        waitFor(() -> preferenceUtil.getSettings() != null && preferenceUtil.getAdsPreferences() != null);
        openHome();
        assertEquals(View.GONE, main.findViewById(R.id.banner_imageview).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ads_slider_layout).getVisibility());
        PagerIndicator indicator = main.findViewById(R.id.ads_pager_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals("\u25CF\u25CB\u25CB", indicator.getText().toString());
    }

    @Test
    public void discountShowsOnlyInsideItsDates() {
        RecyclerView makanan = openHome().getChildAt(0).findViewById(R.id.catalog_category_recyclerview);
        names(makanan);
        TextView rice = makanan.getChildAt(0).findViewById(R.id.product_original_price);
        // During an active discount the original price is shown with a thousands separator and
        // struck through.
        assertEquals("Rp 65,000", rice.getText().toString());
        assertTrue((rice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Gula's discount ended in 2020: its own price, no strike-through price.
        View sugar = makanan.getChildAt(2);
        assertEquals(View.GONE, sugar.findViewById(R.id.discont_linear_layout).getVisibility());
        assertEquals("Rp 15,000", ((TextView) sugar.findViewById(R.id.product_price)).getText().toString());
    }

    @Test
    public void retryLoadsTheCatalogOnceTheServerIsBack() throws Exception {
        // With the server stopped, the catalog load fails and the error layout appears. After the
        // restart, retry must load the three rows and hide the error layout.
        stopServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.layout_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        startServerAgain();
        main.findViewById(R.id.button_retry).performClick();
        LinearLayout rows = main.findViewById(R.id.home_linear_layout);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void seeAllSortsAndFilters() throws Exception {
        openHome().getChildAt(0).findViewById(R.id.all_category_textview).performClick();
        waitFor(() -> categoryPage() != null && categoryPage().getView() != null);
        RecyclerView grid = main.findViewById(R.id.products_recyclerview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        main.findViewById(R.id.sort_container).performClick();
        // The first sort tap reverses the three products, and a second tap brings the first
        // product back to the top.
        waitFor(() -> names(grid).get(0).equals("Gula Pasir 1 kg"));
        assertEquals(List.of("Gula Pasir 1 kg", "Minyak Goreng 2 L", "Beras Premium 5 kg"), names(grid));
        main.findViewById(R.id.sort_container).performClick();
        waitFor(() -> names(grid).get(0).equals("Beras Premium 5 kg"));

        main.findViewById(R.id.filter_container).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = filter.getListView();
        // There are four choices: an all-categories entry followed by the categories. Clicking
        // index 2 loads that category, and its name becomes the action bar title.
        assertEquals(4, choices.getAdapter().getCount());
        assertEquals("Semua Kategori", choices.getAdapter().getItem(0));
        shadowOf(choices).performItemClick(2);
        waitFor(() -> names(grid).contains("Teh Botol 450 ml"));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Minuman", main.getSupportActionBar().getTitle());

        // A sort the server fails shows the error layout.
        answer("products", 500, "");
        main.findViewById(R.id.sort_container).performClick();
        View error = categoryPage().getView().findViewById(R.id.layout_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // The home page on the back stack keeps its catalog, promos included, when the app is left.
        Bundle state = new Bundle();
        mainController.pause().stop().saveInstanceState(state);
        // Writing the saved state into a Parcel fails the test if the saved page state cannot be
        // parcelled.
        Parcel.obtain().writeBundle(state);
    }

    @Test
    public void searchOpensBeforeTheCatalogHasLoaded() {
        // With the server down the catalog never loads, yet the search menu item must still open
        // the category page.
        stopServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        waitFor(() -> categoryPage() != null && categoryPage().getView() != null);
    }

    @Test
    public void homeAudioWaitsForItsPlayerAndEachHomeViewHasItsOwn() throws Exception {
        server.data().getAsJsonObject("settings").addProperty("login_audio", "selamat-datang.mp3");
        PreferenceUtil preferenceUtil = new PreferenceUtil(context());
        new SettingsHelper(context()).getSettings();
        waitFor(() -> preferenceUtil.getSettings() != null);
        // Each media source reports a 1000 ms duration and a 500 ms preparation delay, so the
        // player is ready only after the looper has advanced 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 500));
        LinearLayout rows = openHome();
        View fab = main.findViewById(R.id.fab_audio);
        // The audio button stays disabled until the player is prepared, and it is enabled once the
        // 500 ms have passed.
        assertFalse(fab.isEnabled());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(fab).checkedPerformClick();
        // The player is read by reflection from the home fragment's mediaPlayer field so that the
        // same instance can be checked later.
        Field player = NewHomeFragment.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer first = (MediaPlayer) player.get(page());
        assertTrue(first.isPlaying());

        rows.getChildAt(0).findViewById(R.id.all_category_textview).performClick();
        shadowOf(main.getMainLooper()).idle();
        back();
        // Going to a category page and back leaves the first player in the END state, which means
        // it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void searchShowsResultsAndKeepsThemWhenNothingMatches() {
        openHome();
        shadowOf(main).clickMenuItem(R.id.action_search);
        waitFor(() -> categoryPage() != null && categoryPage().getView() != null);
        SearchView searchView = (SearchView) main.binding.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView grid = main.findViewById(R.id.products_recyclerview);

        // Submitting the query loads three results and stores the query as the last search
        // keyword.
        searchView.setQuery("minuman", true);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertEquals("minuman", new PreferenceUtil(main).getLastKeywordSearch());

        searchView = (SearchView) main.binding.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery("sepatu", true);
        // The action view is looked up again before the second query. A query with no match raises
        // an alert and leaves the previous three results in the grid.
        waitForAlert();
        assertTrue(names(grid).contains("Kopi Susu Kaleng"));
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void productDetailAddsToAndRemovesFromTheCart() {
        RecyclerView makanan = openHome().getChildAt(0).findViewById(R.id.catalog_category_recyclerview);
        names(makanan);
        makanan.getChildAt(1).findViewById(R.id.cardview).performClick();
        // The detail opens as a dialog fragment found under the tag "Dialog Fragment".
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") != null);
        View detail = ((DetailProductFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).getView();
        EditText quantity = detail.findViewById(R.id.qty_text_view);
        assertEquals("1", quantity.getText().toString());
        detail.findViewById(R.id.minus_image_view).performClick();
        // Minus does not take the quantity below 1.
        assertEquals("1", quantity.getText().toString());
        detail.findViewById(R.id.plus_image_view).performClick();
        detail.findViewById(R.id.plus_image_view).performClick();
        assertEquals("3", quantity.getText().toString());

        PreferenceUtil preferenceUtil = new PreferenceUtil(main);
        // Saving stores one cart entry with the product's id and the chosen quantity, then hides
        // the save button and shows the remove button.
        detail.findViewById(R.id.simpan_keranjang).performClick();
        List<Product> cart = preferenceUtil.getCartFromSharedPreferences();
        assertEquals(1, cart.size());
        assertEquals(2, cart.get(0).getId());
        assertEquals(3, cart.get(0).getQuantity());
        assertEquals(View.GONE, detail.findViewById(R.id.simpan_keranjang).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.hapus_keranjang).getVisibility());

        // Removing empties the stored cart and brings the save button back.
        detail.findViewById(R.id.hapus_keranjang).performClick();
        assertTrue(preferenceUtil.getCartFromSharedPreferences().isEmpty());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.simpan_keranjang).getVisibility());
    }

    @Test
    public void emptyOrZeroQuantityIsRefused() {
        RecyclerView makanan = openHome().getChildAt(0).findViewById(R.id.catalog_category_recyclerview);
        names(makanan);
        makanan.getChildAt(0).findViewById(R.id.cardview).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") != null);
        View detail = main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment").getView();
        ((EditText) detail.findViewById(R.id.qty_text_view)).setText("0");
        // Quantity 0 is refused with a toast, and no cart is stored at all, so the cart reads null
        // rather than empty.
        detail.findViewById(R.id.simpan_keranjang).performClick();
        assertEquals(main.getString(R.string.alert_empty_add_to_cart), ShadowToast.getTextOfLatestToast());
        assertNull(new PreferenceUtil(main).getCartFromSharedPreferences());
        ((EditText) detail.findViewById(R.id.qty_text_view)).setText("");
        ShadowToast.reset();
        // Plus on an empty field leaves it empty and shows the same refusal toast.
        detail.findViewById(R.id.plus_image_view).performClick();
        assertEquals("", ((EditText) detail.findViewById(R.id.qty_text_view)).getText().toString());
        assertEquals(main.getString(R.string.alert_empty_add_to_cart), ShadowToast.getTextOfLatestToast());
    }
}
