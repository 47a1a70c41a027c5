/*
 * Loads the order list from the server's orders endpoint and shows it in a RecyclerView inside a
 * pull-to-refresh layout. onCreateView builds the view and starts the first load through the same
 * SwipeListener that handles pull gestures, and the retry button calls the same loader.
 * getTransactions shows the spinner, sends the request, and in its callback switches the screen
 * between three states: the list, the empty message or the error layout. The options menu opens
 * the cart (or login first), or swaps another fragment into home_container.
 */
package com.fenvitix.lidoexpress.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvitix.lidoexpress.CartActivity;
import com.fenvitix.lidoexpress.LoginActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.adapter.TransactionsAdapter;
import com.fenvitix.lidoexpress.entities.Transaction;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.TransansactionsResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.List;

import retrofit2.Call;

public class TransactionsFragment extends Fragment {

    View view;
    RecyclerView transactionsRecyclerView;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    TransactionsAdapter transactionsAdapter;

    private SwipeRefreshLayout homeSwipeRefreshLayout;
    private SwipeListener homeSwipeListener;

    PreferenceUtil preferenceUtil;
    TextView emptyTextView;

    Button buttonRetry;

    /**
     * The last list received from the server, kept so the next load can empty it in place before a
     * new adapter replaces the old one.
     */
    List<Transaction> transactions;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.text_menu_transaction));
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // this fragment contributes items to the options menu
        setHasOptionsMenu(true);

        preferenceUtil = new PreferenceUtil(getActivity());

        view = inflater.inflate(R.layout.fragment_transactions, container, false);

        emptyTextView = view.findViewById(R.id.empty_transaction_text_view);
        buttonRetry = view.findViewById(R.id.button_retry);

        homeSwipeRefreshLayout = view.findViewById(R.id.transactions_swiperefreshlayout);

        homeSwipeListener = new SwipeListener();
        // Starts the first load at once; Retrofit delivers the callback on the main thread after
        // this method returns, by which time the RecyclerView below has its layout manager.
        homeSwipeListener.onRefresh();
        homeSwipeRefreshLayout.setOnRefreshListener(homeSwipeListener);

        transactionsRecyclerView = view.findViewById(R.id.transactions_recyclerview);
        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        transactionsRecyclerView.setLayoutManager(RecyclerViewLayoutManager);


        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Retry goes through the same loader, so it shows the spinner and resets the
               // layouts just as a pull does.
               getTransactions(homeSwipeRefreshLayout);
            }
        });

        return view;
    }

    /**
     * Takes the refresh layout as a final parameter so the anonymous callback below can capture
     * it; both callback paths turn the spinner off again.
     */
    private void getTransactions(final SwipeRefreshLayout swipeRefreshLayout) {

        // setRefreshing is posted to the view's queue rather than called directly, so it also runs
        // when this is reached from onCreateView, before the view is attached.
        swipeRefreshLayout.post(new Runnable()

        {
            @Override
            public void run () {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        );

        AppService appService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<TransansactionsResponse> call = appService.getTransactions();

        call.enqueue(new DCSSimpleCallback<TransansactionsResponse>(getActivity()) {

            // Overrides the base class's failure handling without calling it, so a network failure
            // shows the error layout here instead of a toast or dialog handling.
            @Override
            public void onFailure(Call<TransansactionsResponse> call, Throwable t)
            {

                swipeRefreshLayout.setRefreshing(false);
               setErrorLayout();

            }

            @Override
            public void onSuccess(TransansactionsResponse response) {

                swipeRefreshLayout.setRefreshing(false);

                // A 200 reply whose flag is false lands in the else branch, including the local
                // reply AppClient's connectivity check builds when offline, so being offline shows
                // the error layout.
                if (response.isSuccess()) {

                    if (transactions != null) {
                        // Clearing matters when the new list is empty: showList then sets no new
                        // adapter, and the old adapter, which holds this list, must show no rows.
                        transactions.clear();
                        // The adapter on screen holds the list just cleared.
                        if (transactionsAdapter != null) {
                            transactionsAdapter.notifyDataSetChanged();
                        }
                    }

                    transactions = response.getTransactionList();
                    showList(transactions);

                }else{

                    setErrorLayout();

                }
            }



        });

    }

    /**
     * Undoes setErrorLayout by showing the list again; a new adapter is set only for a non-empty
     * list, otherwise the empty message is left visible.
     */
    private void showList(List<Transaction> transactions) {
        view.findViewById(R.id.layout_error).setVisibility(View.GONE);
        view.findViewById(R.id.transactions_recyclerview).setVisibility(View.VISIBLE);
        view.findViewById(R.id.empty_transaction_text_view).setVisibility(View.VISIBLE);

        if (transactions.size() > 0) {
            transactionsAdapter = new TransactionsAdapter(getActivity(), transactions);
            transactionsRecyclerView.setAdapter(transactionsAdapter);
            emptyTextView.setVisibility(View.GONE);
        }else{
            emptyTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the list and empty message and shows the error layout; showList sets the same three
     * views back.
     */
    private void setErrorLayout() {
        view.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        view.findViewById(R.id.transactions_recyclerview).setVisibility(View.GONE);
        view.findViewById(R.id.empty_transaction_text_view).setVisibility(View.GONE);
    }

    /**
     * One instance serves both the initial load in onCreateView and each pull-to-refresh gesture.
     */
    private class SwipeListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getTransactions(homeSwipeRefreshLayout);
        }
    };

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        FragmentTransaction trsaction = getActivity().getSupportFragmentManager().beginTransaction();

        Fragment selectedFragment = null;

        if (id == R.id.action_cart) {
            // The cart needs a login: a logged-out user is sent to LoginActivity instead, and the
            // item is consumed by returning true before any fragment change.
            if (!preferenceUtil.isLoggedIn()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), CartActivity.class);
                startActivity(intent);
            }
            return true;

        }else if (id == R.id.action_change_language) {
            selectedFragment = new SettingLanguageFragment();
        }else if (id == R.id.action_term_of_use) {
            selectedFragment = new TermOfUseFragment();
        }else if (id == R.id.action_help) {
            selectedFragment = new HelpFragment();
        }else if (id == R.id.action_about) {
            selectedFragment = new AboutFragment();
        }

        // Each of the other menu items swaps its fragment into home_container with a slide
        // animation and puts the swap on the back stack, so Back returns to this list; unmatched
        // ids skip this.
        if (selectedFragment != null) {
            trsaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            trsaction.replace(R.id.home_container, selectedFragment);
            trsaction.addToBackStack(null);
            trsaction.commit();
        }

        return super.onOptionsItemSelected(item);
    }
}
