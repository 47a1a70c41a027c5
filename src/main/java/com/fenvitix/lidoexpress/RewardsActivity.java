/*
 * Shows the rewards the user can claim, next to the point balance handed in by the launching
 * screen. onCreate reads that balance from the intent and wires the views. It then starts the
 * first load through the same listener that later handles pull-to-refresh. Each load turns the
 * spinner on and enqueues the rewards request. On reply it turns the spinner off and either
 * renders the list through showList or toasts the server's message. The balance is read once and
 * passed to every adapter built afterwards, so a refresh does not change it.
 */
package com.fenvitix.lidoexpress;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitix.lidoexpress.adapter.RewardsAdapter;
import com.fenvitix.lidoexpress.entities.Reward;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.RewardsResponse;

import java.util.List;

import retrofit2.Call;

public class RewardsActivity extends LidoBaseActivity {

    TextView emptyTextView;
    RecyclerView rewardRecyclerView;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    RewardsAdapter rewardsAdapter;
    TextView mypointTextView;
    List<Reward> rewards;
    /**
     * Point balance from the intent extra, 0 when the extra is absent; read only in onCreate and
     * passed to each new adapter in showList.
     */
    int my_point;

    private static final String KEY_MY_POINT = "my_point";

    private SwipeListener homeSwipeListener;
    private SwipeRefreshLayout homeSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_activity_rewards));

        my_point = getIntent().getIntExtra(KEY_MY_POINT, 0);

        //Init View
        rewardRecyclerView = findViewById(R.id.reward_recyclerview);
        emptyTextView = findViewById(R.id.empty_reward_text_view);

        mypointTextView = findViewById(R.id.my_point_textview);
        mypointTextView.setText(my_point + " poin");
        //Swipe
        homeSwipeRefreshLayout = findViewById(R.id.reward_swiperefreshlayout);
        homeSwipeListener = new SwipeListener();
        // Calling onRefresh directly triggers the first load without a user swipe; the listener is
        // registered on the next line for later pulls.
        homeSwipeListener.onRefresh();
        homeSwipeRefreshLayout.setOnRefreshListener(homeSwipeListener);

        RecyclerViewLayoutManager = new LinearLayoutManager(RewardsActivity.this, LinearLayoutManager.VERTICAL, false);
        rewardRecyclerView.setLayoutManager(RecyclerViewLayoutManager);
    }

    /**
     * Single refresh path: the initial load and every swipe both go through getRewards with the
     * activity's layout.
     */
    private class SwipeListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getRewards(homeSwipeRefreshLayout);
        }
    }

    /**
     * Expects a non-null list, since size() is called unchecked. A non-empty list gets a new
     * adapter each time and is shown again. An empty one hides the list and shows the empty text
     * instead.
     */
    private void showList(List<Reward> rewards){
        if (rewards.size()>0){
            emptyTextView.setVisibility(View.GONE);
            rewardRecyclerView.setVisibility(View.VISIBLE);
            rewardsAdapter = new RewardsAdapter(this, rewards, my_point);
            rewardRecyclerView.setAdapter(rewardsAdapter);
        }else {
            emptyTextView.setVisibility(View.VISIBLE);
            rewardRecyclerView.setVisibility(View.GONE);
        }
    }

    private void getRewards(final SwipeRefreshLayout swipeRefreshLayout){
        // Posted to the layout's message queue rather than set at once, so the spinner is turned
        // on from the UI thread after the view is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        AppService service = AppClient.getClient(this).create(AppService.class);
        Call<RewardsResponse> call = service.getRewards();
        call.enqueue(new DCSSimpleCallback<RewardsResponse>(this) {
            @Override
            public void onSuccess(RewardsResponse body) {
                swipeRefreshLayout.setRefreshing(false);
                // A reply with isSuccess false keeps whatever list is already shown and only
                // toasts the server's message.
                if (body.isSuccess()){
                    // The latest list is kept in the field as well as handed to showList.
                    rewards = body.getRewardList();
                    showList(rewards);
                }else {
                    Toast.makeText(RewardsActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RewardsResponse> call, Throwable t) {
                // The spinner is stopped first on network or HTTP failure, otherwise it would keep
                // spinning after the error toast.
                swipeRefreshLayout.setRefreshing(false);
                AppClient.showToastFailure(RewardsActivity.this, call, t, null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button just finishes this screen, returning to whichever activity started
                // it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
