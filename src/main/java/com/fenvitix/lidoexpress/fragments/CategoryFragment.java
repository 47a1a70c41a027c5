/*
 * Shows a grid of products fetched from a Retrofit service and reloads it when the user pulls to
 * refresh, picks a category, toggles the price sort, taps retry after an error or submits a
 * search. Each loader (all products, filter by category, sort, sort within a category, search)
 * shows the refresh spinner and enqueues a call. On a successful response it replaces the shared
 * products list and hands it to showList; otherwise setErrorLayout swaps in the error view, except
 * in search, which reports through a dialog or toast instead. CAT_ID, isFilter, isSort and
 * isHighest carry state between taps so the sort button and the retry button know which request to
 * send. The options menu handles search, the cart, back navigation and swapping in other
 * fragments.
 */
package com.fenvitix.lidoexpress.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitix.lidoexpress.CartActivity;
import com.fenvitix.lidoexpress.LoginActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.adapter.ProductsAdapter;
import com.fenvitix.lidoexpress.entities.Category;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.response.ProductsResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @file CategoryFragment
 * <p>
 * Description: this fragments will show list of products by sort and search. if no category is
 * picked it will show all products.
 */
public class CategoryFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreateView and onPrepareOptionsMenu,
     * so the factory and the fragment must agree on them.
     */
    private static final String KEY_CATEGORY = "category";
    /**
     * Sent as-is as the sort direction in sortProducts and sortFilterProducts, together with
     * KEY_PRICE as the field to sort on.
     */
    private static final String KEY_LOWEST = "lowes";
    private static final String KEY_HIGHEST = "highest ";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRODUCTS = "products";
    private static final String KEY_IS_SEARCH = "is_search";
    private static final String KEY_CATEGORY_LIST = "category_list";

    //Defines view for this fragment
    RecyclerView productsRecyclerView;
    ImageView filterIV;
    ImageView sortIV;
    Button buttonRetry;
    /**
     * The filter/sort bar, found by R.id.cardview; showList and setErrorLayout also toggle it
     * through that same id, so it reappears whenever a list is shown, except for an empty search
     * result.
     */
    CardView filterContainer;

    TextView emptyTextView;
    View view;

    private PreferenceUtil preferenceUtil;

    // Defines products list and adapter
    List<Product> products;
    /**
     * Rebuilt on every successful load in showList rather than updated, so it always wraps the
     * list most recently passed in.
     */
    ProductsAdapter productsAdapter;
    /**
     * Toggle for the sort button: false means the next tap asks for KEY_LOWEST, true means the
     * next tap asks for KEY_HIGHEST. Starting from false, taps request lowest, highest, lowest and
     * so on, and the flag is flipped before each request goes out.
     */
    private boolean isHighest = false;

    /**
     * Record the last user action so retry can repeat it: the sort button sets isSort and clears
     * isFilter, and picking a non-zero category does the opposite, so at most one is true. Picking
     * "Semua Kategori" leaves both unchanged.
     */
    boolean isSort = false;
    boolean isFilter = false;
    /**
     * Read from the arguments. In search mode nothing loads on creation, and pull-to-refresh loads
     * all products instead of the current category.
     */
    boolean isSearch;
    Category category = new Category();
    ArrayList<Category> categoryArrayList = new ArrayList<>();
    SearchView searchView;

    //Default category
    private int CAT_ID = 0;

    /**
     * One spinner shared by every loader; each loader shows it through post and hides it in its
     * callback.
     */
    private SwipeRefreshLayout homeSwipeRefreshLayout;
    private SwipeListener homeSwipeListener;

    /**
     * Packs the arguments that onCreateView reads back. category must not be null, because
     * onCreateView calls getId on it; categoryList supplies the items of the filter dialog.
     */
    public static CategoryFragment newInstance(ArrayList<Category> categoryList, Category category, boolean isSearch) {
        // Set arguments to bundle from category
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_SEARCH, isSearch);
        bundle.putParcelable(KEY_CATEGORY, category);
        bundle.putParcelableArrayList(KEY_CATEGORY_LIST, categoryList);

        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get variables from bundle
        category = getArguments().getParcelable(KEY_CATEGORY);
        // Starting category id. 0 means no category, which makes the sort button use the
        // unfiltered sortProducts call instead of sortFilterProducts.
        CAT_ID = category.getId();

        isSearch = getArguments().getBoolean(KEY_IS_SEARCH);
        categoryArrayList = getArguments().getParcelableArrayList(KEY_CATEGORY_LIST);
        // Tambahkan tombol kembali ke halaman ini
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setHasOptionsMenu(true); //This method to activate onCreateOptionsMenu method
        preferenceUtil = new PreferenceUtil(getActivity());

        // Inflate from fragment_category layout
        view = inflater.inflate(R.layout.fragment_category, container, false);
        productsRecyclerView = view.findViewById(R.id.products_recyclerview);
        filterIV = view.findViewById(R.id.filter_image_view);
        sortIV = view.findViewById(R.id.sort_image_view);
        emptyTextView = view.findViewById(R.id.empty_product_text_view);
        buttonRetry = view.findViewById(R.id.button_retry);
        filterContainer = view.findViewById(R.id.cardview);

        homeSwipeRefreshLayout = view.findViewById(R.id.catalog_swiperefreshlayout);
        homeSwipeListener = new SwipeListener();
        homeSwipeRefreshLayout.setOnRefreshListener(homeSwipeListener);

        // Show list products and recyclerview after get response
        if (isSearch) {

            // Search mode: hide the filter/sort bar and load nothing until the user submits a
            // query.
            filterContainer.setVisibility(View.GONE);
            changeTitle(getString(R.string.text_menu_search));

        } else {
            filterContainer.setVisibility(View.VISIBLE);
            changeTitle(category.getName());
            // Runs the first load directly rather than through a swipe. Because isSearch is false
            // here, this calls filterProducts with CAT_ID, even when CAT_ID is 0.
            homeSwipeListener.onRefresh();
        }

        // Change grid column count according to the device's screen density
        // when using tablet, product card will 3 columns
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;

        //When user use tablet then show 3 columns in product card
        if (densityDpi >= DisplayMetrics.DENSITY_HIGH && (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Both conditions must hold. A large-layout screen at mdpi still gets 2 columns, and
            // so does a normal-size phone at xhdpi.
            productsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            productsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }


        //Listener on every button at this page
        view.findViewById(R.id.filter_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterOptions();
            }
        });

        view.findViewById(R.id.sort_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mark the last action as a sort so that retry repeats the sort rather than the
                // category filter.
                isFilter = false;
                isSort = true;

                // Flip the toggle and send the direction it pointed to before the flip. The
                // request carries the current CAT_ID, so a sort stays within a picked category.
                if (isHighest) {
                    isHighest = false;

                    //If CAT_ID bigger than 0
                    // that's mean product sorted by filter product by category with sort by
                    if (CAT_ID == 0) {
                        sortProducts(KEY_HIGHEST, homeSwipeRefreshLayout);

                    } else {
                        sortFilterProducts(CAT_ID, KEY_HIGHEST, homeSwipeRefreshLayout);
                    }

                } else {
                    isHighest = true;

                    if (CAT_ID == 0) {
                        sortProducts(KEY_LOWEST, homeSwipeRefreshLayout);

                    } else {
                        sortFilterProducts(CAT_ID, KEY_LOWEST, homeSwipeRefreshLayout);
                    }
                }
            }
        });

        //If user click button coba lagi on error page
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // You don't know where user came from, so we need to consider that
                // and sort this product carefully
                // check user have ever filter product
                if (isFilter) {
                    // Filter is checked before sort, but because each of the two actions clears
                    // the other's flag, only one can be set at this point.
                    filterProducts(CAT_ID, homeSwipeRefreshLayout);

                } else {
                    // check user have ever filter & sort the product
                    if (isSort) {

                        // This is the same toggle as the sort button. isHighest is flipped back
                        // first, so the retry asks for the order of the sort that failed.
                        isHighest = !isHighest;
                        // Example: after a KEY_LOWEST sort, isHighest is true. The flip above
                        // makes it false, so the else branch sends KEY_LOWEST again and sets the
                        // flag back to true, leaving the toggle as it was before the failure.
                        if (isHighest) {
                            isHighest = false;

                            if (CAT_ID == 0) {
                                sortProducts(KEY_HIGHEST, homeSwipeRefreshLayout);

                            } else {
                                sortFilterProducts(CAT_ID, KEY_HIGHEST, homeSwipeRefreshLayout);
                            }

                        } else {
                            isHighest = true;

                            if (CAT_ID == 0) {
                                sortProducts(KEY_LOWEST, homeSwipeRefreshLayout);

                            } else {
                                sortFilterProducts(CAT_ID, KEY_LOWEST, homeSwipeRefreshLayout);
                            }
                        }

                    } else {
                        // And this is if the user has not ever search, filter, & sort
                        // just load all products list
                        getAllProducts(homeSwipeRefreshLayout);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Assumes the host activity is an AppCompatActivity with a support action bar, as onCreateView
     * also does.
     */
    private void changeTitle(String title) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    // Show list product on recycler view
    private void showList(List<Product> products) {

        // Resets the error state first: the error layout is hidden and the list, empty text and
        // filter bar are shown. The branch below then hides whichever of the list or the empty
        // text does not apply.
        view.findViewById(R.id.layout_error).setVisibility(View.GONE);
        view.findViewById(R.id.products_recyclerview).setVisibility(View.VISIBLE);
        view.findViewById(R.id.empty_product_text_view).setVisibility(View.VISIBLE);
        view.findViewById(R.id.cardview).setVisibility(View.VISIBLE);

        //Check if returned products list from response API is greater than zero
        //Then set the adapter to recycler view
        if (products.size() > 0) {
            emptyTextView.setVisibility(View.GONE);
            productsRecyclerView.setVisibility(View.VISIBLE);

            // Set adapter to ProductsAdapter class and put list of products
            productsAdapter = new ProductsAdapter(getActivity(), products);
            productsRecyclerView.setAdapter(productsAdapter);

        } else {
            // Show text empty
            // When your status from search operation then hide filter and sort action on page,
            // and show text empty
            if (isSearch) {
                // Applies only to search: an empty result hides the filter bar that the reset
                // above has just made visible.
                filterContainer.setVisibility(View.GONE);
            }

            emptyTextView.setVisibility(View.VISIBLE);
            productsRecyclerView.setVisibility(View.GONE);
        }
    }

    //Show this layout when loading products fails
    private void setErrorLayout() {

        // The reverse of showList's reset: only the error layout stays visible, and its retry
        // button re-runs the last request.
        view.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        view.findViewById(R.id.products_recyclerview).setVisibility(View.GONE);
        view.findViewById(R.id.empty_product_text_view).setVisibility(View.GONE);
        view.findViewById(R.id.cardview).setVisibility(View.GONE);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();

        // The transaction is begun for every menu item but committed only when one of the info
        // items below sets fragment.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment fragment = null;

        if (itemId == R.id.action_search) {
            // Expands the search field and prefills it with the last stored keyword. The query
            // listener is attached again each time this item is selected.
            item.expandActionView();
            searchView = (SearchView) item.getActionView();

            if (preferenceUtil.getLastKeywordSearch() != null) {
                searchView.setQuery(preferenceUtil.getLastKeywordSearch(), false);
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    //When users submit the query entered into SearchView.
                    //Do filtering here
                    preferenceUtil.setLastKeywordSearch(query);
                    // The keyword is saved before the search runs, so the field is prefilled with
                    // it the next time it opens.
                    searchProducts(query, homeSwipeRefreshLayout);
                    // Iconifying and collapsing hide the search field once the query is sent; the
                    // results arrive later through the callback in searchProducts.
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }

                    item.collapseActionView();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    return false;
                }
            });

        } else if (itemId == R.id.action_cart) {
            // The cart requires a login; without one, the login screen opens instead.
            if (!preferenceUtil.isLoggedIn()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));

            } else {
                startActivity(new Intent(getActivity(), CartActivity.class));
            }
            return true;

        } else if (itemId == android.R.id.home) { // Back to previous page
            // The up arrow, enabled in onCreateView, pops back to the previous entry on the
            // fragment back stack.
            getFragmentManager().popBackStack();
            return true;

        } else if (itemId == R.id.action_change_language) {
            fragment = new SettingLanguageFragment();

        } else if (itemId == R.id.action_term_of_use) {
            fragment = new TermOfUseFragment();

        } else if (itemId == R.id.action_help) {
            fragment = new HelpFragment();

        } else if (itemId == R.id.action_about) {
            fragment = new AboutFragment();

        }

        if (fragment != null) {
            // Replaces whatever is in home_container and adds the change to the back stack, so
            // pressing back returns to this fragment.
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.home_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // Search and the info items fall through to the superclass result rather than returning
        // true themselves.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Re-reads the flag from the arguments, so a fragment created in search mode opens the
        // search field every time the menu is prepared.
        isSearch = getArguments().getBoolean(KEY_IS_SEARCH);

        if (isSearch) {

            MenuItem item = menu.findItem(R.id.action_search);
            // Auto-expands the search action in search mode. The listener attached below has the
            // same behaviour as the one in onOptionsItemSelected.
            item.expandActionView();
            searchView = (SearchView) item.getActionView();

            if (preferenceUtil.getLastKeywordSearch() != null) {
                searchView.setQuery(preferenceUtil.getLastKeywordSearch(), false);
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    //When users submit the query entered into SearchView.
                    //Do filtering here
                    preferenceUtil.setLastKeywordSearch(query);
                    searchProducts(query, homeSwipeRefreshLayout);
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    item.collapseActionView();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    return false;
                }
            });
        }
    }

    /**
     * Loads every product sorted by price in the sortBy direction, ignoring categories; the sort
     * button and retry use it when CAT_ID is 0.
     */
    private void sortProducts(String sortBy, final SwipeRefreshLayout swipeRefreshLayout) {

        // Set spinner or working when not have ever run
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        // API call to base URL Client
        AppService appService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<ProductsResponse> call = appService.sortProducts(KEY_PRICE, sortBy);

        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                ProductsResponse productsResponse = response.body();

                // The spinner stops before the body is checked, so it ends on every outcome,
                // including a null body from a non-2xx response.
                swipeRefreshLayout.setRefreshing(false);
                if (productsResponse != null && productsResponse.isSuccess()) {

                    //Check if products is not null then clear it
                    if (products != null) products.clear();
                    // Get list from response body
                    products = productsResponse.getProductList();
                    // The old list is cleared and products is reassigned to the response list;
                    // showList then builds a fresh adapter on that new list.
                    showList(products);
                } else {
                    // A missing body, or a body whose success flag is false, gets the same error
                    // layout as a network failure.
                    setErrorLayout();
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                // if response failure
                swipeRefreshLayout.setRefreshing(false);
                setErrorLayout();
            }
        });
    }

    /**
     * Loads the products of category cat_id. It is called on the first load, on pull-to-refresh
     * outside search, when a non-zero category is picked and on retry after a filter.
     */
    private void filterProducts(int cat_id, final SwipeRefreshLayout swipeRefreshLayout) {

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        AppService appService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<ProductsResponse> call = appService.filterProducts(cat_id);

        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                ProductsResponse productsResponse = response.body();

                swipeRefreshLayout.setRefreshing(false);
                if (productsResponse != null && productsResponse.isSuccess()) {

                    //Check if products is not null then clear it
                    if (products != null) products.clear();
                    // Get list from response body
                    products = productsResponse.getProductList();
                    showList(products);
                } else {
                    setErrorLayout();
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                setErrorLayout();
            }
        });
    }

    /**
     * Loads all products with no filter or sort. It is used when "Semua Kategori" is picked, on
     * pull-to-refresh in search mode and on retry when no filter or sort was done.
     */
    private void getAllProducts(final SwipeRefreshLayout swipeRefreshLayout) {

        //Set spinner or working when not have ever run
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        AppService appService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<ProductsResponse> call = appService.getProducts();

        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                ProductsResponse productsResponse = response.body();

                swipeRefreshLayout.setRefreshing(false);
                if (productsResponse != null && productsResponse.isSuccess()) {

                    //Check if products is not null then clear it
                    if (products != null) products.clear();

                    // Get list from response body
                    products = productsResponse.getProductList();
                    showList(products);
                } else {
                    setErrorLayout();
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                setErrorLayout();
            }
        });
    }

    /**
     * Same as sortProducts but limited to category cat_id; it is chosen whenever CAT_ID is
     * non-zero.
     */
    private void sortFilterProducts(int cat_id, String sortBy, final SwipeRefreshLayout swipeRefreshLayout) {

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        AppService appService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<ProductsResponse> call = appService.sortFilteredProducts(cat_id, KEY_PRICE, sortBy);

        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                ProductsResponse productsResponse = response.body();

                swipeRefreshLayout.setRefreshing(false);
                if (productsResponse != null && productsResponse.isSuccess()) {

                    //Check if products is not null then clear it
                    if (products != null) products.clear();

                    // Get list from response body
                    products = productsResponse.getProductList();
                    showList(products);
                } else {
                    setErrorLayout();
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                setErrorLayout();
            }
        });
    }

    /**
     * Runs a keyword search. Unlike the other loaders, it keeps the current list on screen when
     * nothing is found, and it reports problems through a dialog or toast rather than the error
     * layout.
     */
    private void searchProducts(String keyword, final SwipeRefreshLayout swipeRefreshLayout) {

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        AppService appService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<ProductsResponse> call = appService.searchProducts(keyword);

        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                ProductsResponse productsResponse = response.body();

                swipeRefreshLayout.setRefreshing(false);
                if (productsResponse != null && productsResponse.isSuccess()) {

                    // Check previous search result and show for recover if not found search result
                    List<Product> oldProducts = new ArrayList<>();

                    // Copies the current items before clearing them, because clear() empties the
                    // same list the adapter was given. Without the copy, there would be nothing to
                    // put back if the search finds nothing.
                    if (products != null) {

                        if (products.size() > 0) {
                            oldProducts.addAll(products);
                            products.clear();
                        }
                    }

                    // get product list from response api
                    products = productsResponse.getProductList();

                    // check if products are available
                    // then send error message because search not found
                    if (products.size() == 0) {
                        // Example: 12 products are on screen and the search returns 0 items. The
                        // dialog opens and showList gets the 12 copied items back, so the list
                        // looks unchanged apart from the title.
                        showEmptySearchDialog("Tidak ada produk ditemukan, silahkan cari dengan kata kunci lain");

                        // And then show old products when user search with not valid keyword
                        // give you better experience
                        showList(oldProducts);

                    } else {
                        // Clear old products and show products from response API
                        oldProducts.clear();
                        // A non-empty result replaces the list, and showList also makes the filter
                        // bar visible again.
                        showList(products);
                    }

                    // Change title on this activity
                    changeTitle("Hasil pencarian");
                } else {

                    // if product not found then give message from API
                    showEmptySearchDialog(productsResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                // if response failure
                swipeRefreshLayout.setRefreshing(false);

                // A failed call leaves the list and layout as they were. The toast is skipped when
                // the fragment has no activity, since the toast needs one.
                if (getActivity() != null) {
                    AppClient.showToastFailure(getActivity(), call, t, null);
                }
            }
        });
    }

    //Show dialog when search fails
    private void showEmptySearchDialog(String message) {
        // Show error
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Pencarian Gagal !");
        alert.setMessage(message);
        // The OK button has an empty handler, so tapping it only closes the dialog.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Builds the filter dialog labels: index 0 is "Semua Kategori" and index i+1 is the name of
     * categoryArrayList.get(i). Example: categories A (id 3) and B (id 7) give ["Semua Kategori",
     * "A", "B"].
     */
    private String[] getCategoryName(ArrayList<Category> categoryArrayList) {

        String[] categories = new String[categoryArrayList.size() + 1];
        categories[0] = "Semua Kategori";
        for (int i = 0; i < categoryArrayList.size(); i++) {
            categories[i + 1] = categoryArrayList.get(i).getName();
        }
        return categories;
    }

    /**
     * Maps a label back to an id by a case-insensitive name match. "Semua Kategori" gives 0, and a
     * name with no match also gives 0. If names repeat, the last match wins because the loop never
     * stops early. Example: "b" with the list above returns 7.
     */
    private int getCategoriID(ArrayList<Category> categoryArrayList, String productName) {
        int catId = 0;
        if (productName.equalsIgnoreCase("Semua Kategori")) {
            return 0;
        } else {
            for (int i = 0; i < categoryArrayList.size(); i++) {

                if (categoryArrayList.get(i).getName().equalsIgnoreCase(productName)) {
                    catId = categoryArrayList.get(i).getId();
                }
            }
            return catId;
        }
    }

    /**
     * Shows one dialog item per label from getCategoryName. The chosen index is turned back into a
     * label and then into an id that replaces CAT_ID, so later sorts stay within that category.
     */
    private void showFilterOptions() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.pick_filter);
        alertDialog.setItems(getCategoryName(categoryArrayList), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The label array is rebuilt from categoryArrayList on every call, so index i
                // matches the dialog's item i as long as the list has not changed.
                changeTitle(getCategoryName(categoryArrayList)[i]);

                CAT_ID = getCategoriID(categoryArrayList, getCategoryName(categoryArrayList)[i]);
                // An id of 0 loads everything and leaves the retry flags alone; any other id
                // filters by that category and marks the filter as the action to retry.
                if (CAT_ID == 0) {
                    getAllProducts(homeSwipeRefreshLayout);

                } else {
                    filterProducts(CAT_ID, homeSwipeRefreshLayout);
                    isFilter = true;
                    isSort = false;
                }
            }
        });
        alertDialog.create();
        alertDialog.show();

    }

    //Create a new refresh listener for new SwipeRefreshLayout Object
    private class SwipeListener implements SwipeRefreshLayout.OnRefreshListener {

        //This method perform the actual data-refresh operation.
        @Override
        public void onRefresh() {

            // Outside search mode, a pull reloads the current category through filterProducts,
            // which sends no sort parameters. In search mode, a pull drops the search and shows
            // all products under the "Semua Kategori" title.
            if (!isSearch) {
                filterProducts(CAT_ID, homeSwipeRefreshLayout);

            } else {
                getAllProducts(homeSwipeRefreshLayout);
                changeTitle("Semua Kategori");

            }
        }
    }
}
