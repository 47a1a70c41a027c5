/*
 * Builds the store's home screen: a banner or ad slider, a welcome-audio play button, a promo
 * strip and one horizontal product row per catalog category, plus an options menu for cart, search
 * and info pages. onCreateView wires the views, reads saved settings through PreferenceUtil and
 * starts the first catalog load through SwipeListener, whose callbacks lead to setProduct or
 * setErrorLayout. Fields outlive the view while the fragment sits on the back stack, so the
 * catalog that onPause saves into the arguments, the player and the category list carry over when
 * onCreateView runs again. The play button toggles one player, which each new view replaces and
 * onDestroy releases.
 */
package com.fenvitix.lidoexpress.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fenvitix.lidoexpress.CartActivity;
import com.fenvitix.lidoexpress.LoginActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.adapter.ProductsAdapter;
import com.fenvitix.lidoexpress.adapter.PromoAdapter;
import com.fenvitix.lidoexpress.entities.Ads;
import com.fenvitix.lidoexpress.entities.Catalog;
import com.fenvitix.lidoexpress.entities.Category;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.CatalogResponse;
import com.fenvitix.lidoexpress.utils.DimenUtil;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.DefaultSliderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import timber.log.Timber;

public class NewHomeFragment extends Fragment {

    SwipeRefreshLayout homeSwipeRefreshLayout;

    PreferenceUtil preferenceUtil;

    ProductsAdapter productsAdapter;
    PromoAdapter promoAdapter;

    ImageView bannerImageView;

    ProgressDialog progressDialog;

    private SwipeListener homeSwipeListener;

    FloatingActionButton fab;
    MediaPlayer mediaPlayer;

    SliderLayout sliderLayout;
    PagerIndicator pagerIndicator;

    /**
     * Last catalog shown, either loaded by getCatalog or read back from the arguments; onPause
     * saves it from here.
     */
    Catalog mCatalog;
    View view;
    TextView emptyCatalog;
    Button buttonRetry;
    private Menu menu;
    /**
     * Categories of the last successful load; it starts empty, which the search action allows for,
     * and each load replaces it rather than appending.
     */
    List<Category> categories = new ArrayList<>();

    /**
     * Set when onCreateView draws a catalog from the arguments, so the SwipeListener call made
     * right after skips one network load and clears the flag; later swipes load normally.
     */
    boolean isSavedInstance = false;
    /**
     * Set by a category's see-all link; onPause saves the catalog into the arguments only once
     * this is true.
     */
    boolean isChangeFragment = false;

    /**
     * Arguments key that holds the serialized Catalog between a trip to a category page and the
     * rebuild of this view.
     */
    private static String KEY_CATALOG = "catalog";

    /**
     * An empty Bundle is attached up front so getArguments() is non-null in onCreateView and
     * onPause can write the catalog into it.
     */
    public NewHomeFragment() {
        Bundle args = new Bundle();
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.text_menu_home));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            setHasOptionsMenu(true);

            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_new_home, container, false);

            // On a rebuild after a see-all trip, the saved catalog is drawn straight away instead
            // of waiting for the network.
            if (getArguments().getSerializable(KEY_CATALOG) != null) {
                mCatalog = (Catalog) getArguments().getSerializable(KEY_CATALOG);
                setProduct(mCatalog);

                isSavedInstance = true;
            }

            preferenceUtil = new PreferenceUtil(getActivity());

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);

            emptyCatalog = view.findViewById(R.id.empty_product_text_view);

            bannerImageView = view.findViewById(R.id.banner_imageview);
            buttonRetry = view.findViewById(R.id.button_retry);

            pagerIndicator = view.findViewById(R.id.ads_pager_indicator);
            sliderLayout = view.findViewById(R.id.ads_slider_layout);
            sliderLayout.setCustomIndicator(pagerIndicator);

            homeSwipeRefreshLayout = view.findViewById(R.id.catalog_swiperefreshlayout);
            homeSwipeListener = new SwipeListener();
            // onRefresh is called once by hand to start the first load, or, for a restored
            // catalog, only to clear isSavedInstance, before the listener is attached for
            // pull-to-refresh.
            homeSwipeListener.onRefresh();
            homeSwipeRefreshLayout.setOnRefreshListener(homeSwipeListener);

            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry calls the same load as a swipe directly, so the isSavedInstance check
                    // does not apply.
                    getCatalog(homeSwipeRefreshLayout);
                }
            });

            int screenWidth = DimenUtil.getScreenWidth(getActivity());
            // Height follows a 21:9 ratio, dividing first so integer division truncates: a
            // 1080-pixel width gives 1080 / 21 = 51, times 9 = 459, where exact arithmetic would
            // give about 462.
            int ads_height = (screenWidth / 21) * 9;

            sliderLayout.getLayoutParams().height = ads_height;
            sliderLayout.getLayoutParams().width = screenWidth;
            sliderLayout.requestLayout();
            setAds();

            // A view made again, as on the way back from a category page, gets a new player, so
            // the one before is released.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // A server-named file is streamed when settings carry a non-empty audio name; with no
            // settings or a blank name the bundled default clip is used.
            if (preferenceUtil.getSettings() != null) {
                if (preferenceUtil.getSettings().getAudio() != null && !preferenceUtil.getSettings().getAudio().equals("")) {
                    String audioUrl = "http://store.example/uploads/" + "audio/" + preferenceUtil.getSettings().getAudio();

                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    try {
                        mediaPlayer.setDataSource(audioUrl);
                        // Preparation runs in the background and this call returns immediately.
                        // The play button waits for it, since a player still preparing can't start.
                        view.findViewById(R.id.fab_audio).setEnabled(false);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                fab.setEnabled(true);
                            }
                        });
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    //Set Default Music
                    mediaPlayer = MediaPlayer.create(getActivity(), R.raw.default_audio);
                }
            } else {
                // MediaPlayer.create returns an already prepared player, so the button needs no
                // wait on this path.
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.default_audio);
            }

            // When playback ends the icon goes back to play, keeping it in step with isPlaying for
            // the next tap.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    fab.setImageDrawable(getActivity().getResources().getDrawable(android.R.drawable.ic_media_play));
                }
            });

            fab = view.findViewById(R.id.fab_audio);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon always shows the action the next tap will take: pause while
                    // playing, play otherwise.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        fab.setImageDrawable(getActivity().getResources().getDrawable(android.R.drawable.ic_media_play));
                    } else {
                        mediaPlayer.start();
                        fab.setImageDrawable(getActivity().getResources().getDrawable(android.R.drawable.ic_media_pause));
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void playWelcomeAudio() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * Rebuilds the slider from saved settings: the jumbotron image first, if set, then each saved
     * ad in list order, counting the slides to choose how the banner area is shown.
     */
    private void setAds() {

        // Old slides are cleared first so repeated calls don't stack duplicates.
        sliderLayout.removeAllSliders();

        int slider = 0;

        if (preferenceUtil.getSettings() != null) {

            String sliderJumbotron = preferenceUtil.getSettings().getJumbotron();
            List<Ads> adsList = preferenceUtil.getAdsPreferences();

            if (!TextUtils.isEmpty(sliderJumbotron)) {
                DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                defaultSliderView.error(R.drawable.default_banner);
                // Image paths from settings are relative and are joined to the server base before
                // loading.
                defaultSliderView.image("http://store.example" + sliderJumbotron);
                sliderLayout.addSlider(defaultSliderView);
                slider++;
            }

            if (adsList != null && adsList.size() > 0) {

                for (Ads ads : adsList) {
                    DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                    defaultSliderView.error(R.drawable.default_banner);
                    defaultSliderView.setBitmapTransformation(new CenterCrop());
                    defaultSliderView.image("http://store.example" + ads.getImage());
                    sliderLayout.addSlider(defaultSliderView);
                    Timber.d("URLSLIDER " + ads.getImage());
                    slider++;
                }

            }

            // With zero slides the static default banner replaces the slider; with one, the
            // indicator is hidden and auto-cycling stopped since there is nothing to cycle to;
            // with two or more, such as a jumbotron plus one ad, the indicator shows and cycling
            // restarts from the first slide.
            if (slider == 0) {
                sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                bannerImageView.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.GONE);
                bannerImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.default_banner));
            } else if (slider == 1) {
                sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                bannerImageView.setVisibility(View.GONE);
                sliderLayout.setVisibility(View.VISIBLE);
                sliderLayout.stopAutoCycle();
            } else {
                sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                bannerImageView.setVisibility(View.GONE);
                sliderLayout.setVisibility(View.VISIBLE);
                sliderLayout.setCurrentPosition(0);
                sliderLayout.startAutoCycle();
            }


        } else {
            // No settings at all falls back to the same default banner as zero slides.
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            bannerImageView.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.GONE);
            bannerImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.default_banner));
        }
    }

    /**
     * Pull-to-refresh handler; it also runs once from onCreateView, where a restored catalog makes
     * it skip that single load.
     */
    private class SwipeListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            if (!isSavedInstance) {
                getCatalog(homeSwipeRefreshLayout);
            } else {
                isSavedInstance = false;
            }
        }
    }

    /**
     * Loads the catalog asynchronously and shows the spinner on the given layout until the
     * callback turns it off.
     */
    private void getCatalog(final SwipeRefreshLayout swipeRefreshLayout) {

        // Posted to the layout's message queue so the spinner is set after the pending layout
        // pass, which matters on the first call from onCreateView.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        Call<CatalogResponse> call = AppClient.getClient(getActivity()).create(AppService.class).getCatalog();

        // DCSSimpleCallback hands the parsed body to onSuccess; the failure path turns off the
        // spinner and shows the error layout with its retry button.
        call.enqueue(new DCSSimpleCallback<CatalogResponse>(getActivity()) {
            @Override
            public void onSuccess(CatalogResponse catalogResponse) {

                swipeRefreshLayout.setRefreshing(false);

                // No catalog or zero categories shows the empty text, an unsuccessful response
                // shows the error layout, and only a successful catalog with categories is stored
                // and drawn.
                if (catalogResponse.getCatalog() != null) {

                    if (catalogResponse.isSuccess()) {

                        if (catalogResponse.getCatalog().getCategories().size() > 0) {

                            emptyCatalog.setVisibility(View.GONE);

                            mCatalog = catalogResponse.getCatalog();

                            if (categories.size() > 0) {
                                categories.clear();
                            }

                            // The field now refers to the new catalog's list, which the search
                            // action copies.
                            categories = mCatalog.getCategories();

                            setProduct(mCatalog);

                        } else {
                            emptyCatalog.setVisibility(View.VISIBLE);
                        }
                    } else {
                        setErrorLayout();
                    }

                } else {
                    emptyCatalog.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CatalogResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                setErrorLayout();
            }
        });

    }

    /**
     * Draws the promo strip when it has items, then one row per category; categories and products
     * are parallel lists, so getProducts() must have an entry at each category index.
     */
    private void setProduct(final Catalog catalog) {

        if (catalog.getPromo() != null && catalog.getPromo().size() > 0) {
            setPromo(catalog);
            emptyCatalog.setVisibility(View.GONE);
        }

        // A successful draw replaces any error layout left by an earlier failed load.
        view.findViewById(R.id.products_linearlayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_error).setVisibility(View.GONE);

        final int total = catalog.getCategories().size();

        LinearLayout linearLayout = view.findViewById(R.id.home_linear_layout);

        // Old rows are removed so a refresh redraws the list rather than adding to it.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViewsInLayout();
        }

        // The callback can arrive after the fragment has left its activity; rows are then skipped,
        // since inflating them needs the activity.
        if (getActivity() != null) {

            for (int i = 0; i < total; i++) {
                final String categoryName = catalog.getCategories().get(i).getName();
                final Category category = catalog.getCategories().get(i);
                final List<Product> products = catalog.getProducts().get(i);

                final View childView = getActivity().getLayoutInflater().inflate(R.layout.catalog_layout, linearLayout, false);
                linearLayout.addView(childView);

                ((TextView) childView.findViewById(R.id.catalog_category_textview)).setText(categoryName);

                RecyclerView mRecyclerView = childView.findViewById(R.id.catalog_category_recyclerview);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Each row gets its own adapter; the field ends up holding the last row's.
                mRecyclerView.setAdapter(productsAdapter = new ProductsAdapter(getActivity(), products));

                // Hide "see all" when the category has two products or fewer
                if (products.size() <= 2) {
                    childView.findViewById(R.id.all_category_textview).setVisibility(View.GONE);
                }

                // The link opens the category page with this row's category selected and the full
                // category list passed along.
                childView.findViewById(R.id.all_category_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tells onPause to save the catalog so the rebuilt view can show it
                        // without reloading.
                        isChangeFragment = true;

                        // A new ArrayList copy is passed, so the page gets a list of its own.
                        ArrayList<Category> categories = new ArrayList<>(catalog.getCategories());

                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.replace(R.id.home_container, CategoryFragment.newInstance(categories, category, false));

                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // Back-stacked, so Back returns here and onCreateView runs again with the
                        // saved arguments.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

            }
        }
    }

    /**
     * Fills the horizontal promo strip from the catalog's promo list, hiding the strip when that
     * list is empty.
     */
    private void setPromo(Catalog catalog) {
        if (catalog.getPromo().size() > 0) {
            view.findViewById(R.id.promo_linearlayout).setVisibility(View.VISIBLE);

            RecyclerView mRecyclerView = view.findViewById(R.id.promo_recycleview);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRecyclerView.setAdapter(promoAdapter = new PromoAdapter(getActivity(), catalog.getPromo()));
        } else {
            view.findViewById(R.id.promo_linearlayout).setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the product area for the error view; only these two views are toggled.
     */
    private void setErrorLayout() {
        view.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        view.findViewById(R.id.products_linearlayout).setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_main_home, menu);

        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Cart and search are handled in place; the info pages are chosen into selectedFragment
        // and share one slide-animated replace below.
        Fragment selectedFragment = null;

        int id = item.getItemId();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (id == R.id.action_cart) {

            // The cart needs a signed-in user, so a signed-out tap opens the login screen instead.
            if (!preferenceUtil.isLoggedIn()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), CartActivity.class));
            }

            // Returns true to mark the cart tap as handled; the other branches fall through to the
            // superclass result.
            return true;
        } else if (id == R.id.action_search) {
            // Opens the category page in search mode with every category and the first as current.
            // The list is empty until a load succeeds; then a category with id 0, meaning none,
            // stands in.
            ArrayList<Category> mCategories = new ArrayList<>(categories);

            FragmentManager searchFragmentManager = getFragmentManager();
            FragmentTransaction searchTransaction = searchFragmentManager.beginTransaction();

            searchTransaction.replace(R.id.home_container, CategoryFragment.newInstance(mCategories, categories.isEmpty() ? new Category() : categories.get(0), true));

            searchTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            searchTransaction.addToBackStack(null);
            searchTransaction.commit();
        } else if (id == R.id.action_change_language) {
            selectedFragment = new SettingLanguageFragment();
        } else if (id == R.id.action_term_of_use) {
            selectedFragment = new TermOfUseFragment();
        } else if (id == R.id.action_help) {
            selectedFragment = new HelpFragment();
        } else if (id == R.id.action_about) {
            selectedFragment = new AboutFragment();
        }

        // An id not listed above leaves selectedFragment null, and the transaction begun above is
        // never committed.
        if (selectedFragment != null) {
            fragmentTransaction.setCustomAnimations(
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right
            );
            fragmentTransaction.replace(R.id.home_container, selectedFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        this.menu = menu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed in case it is still showing when the fragment goes away.
        progressDialog.dismiss();
        // The last player is released here; each onCreateView releases the one before it.
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved only after a see-all trip with a loaded catalog; onCreateView reads it back from
        // the same arguments Bundle when the back stack returns here.
        if (mCatalog != null && isChangeFragment) {
            Timber.d("PAUSEFAJAR");
            getArguments().putSerializable(KEY_CATALOG, mCatalog);

        }

    }

}
