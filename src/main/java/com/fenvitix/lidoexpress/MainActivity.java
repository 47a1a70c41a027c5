/*
 * Switches pages by replacing the single fragment in home_container. This activity listens to the
 * bottom navigation, and selecting an item from code goes through the same listener. The
 * notification type steers only the first creation, because on a recreate the fragment manager
 * restores the page that was showing. Only the message page is put on the back stack, which the up
 * arrow pops.
 */
package com.fenvitix.lidoexpress;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.fenvitix.lidoexpress.databinding.ActivityMainBinding;
import com.fenvitix.lidoexpress.firebase.fcm.MyFirebaseMessagingService;
import com.fenvitix.lidoexpress.fragments.AccountFragment;
import com.fenvitix.lidoexpress.fragments.MessageFragment;
import com.fenvitix.lidoexpress.fragments.NewHomeFragment;
import com.fenvitix.lidoexpress.fragments.TransactionsFragment;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

/**
 * Holds every page of the app in home_container under the bottom navigation. Transactions and
 * Account need a login; without one they open LoginActivity instead. A tapped notification's
 * "type" extra opens its page: "order" the transactions, "message" the messages.
 */
public class MainActivity extends LidoBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    ActivityMainBinding binding;
    PreferenceUtil preferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar(binding.toolbar);

        preferenceUtil = new PreferenceUtil(this);
        // Set before the selection below, so that selecting an item from code also shows its page.
        binding.navigation.setOnNavigationItemSelectedListener(this);

        // A restored instance keeps its fragments, so adding one again would stack a second page.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra(MyFirebaseMessagingService.TYPE);
            // Both notification pages need a login; without one the intent falls through to the
            // home page.
            if ("order".equalsIgnoreCase(type) && preferenceUtil.isLoggedIn()) {
                binding.navigation.setSelectedItemId(R.id.navigation_transactions);
            } else if (MyFirebaseMessagingService.MESSAGE.equalsIgnoreCase(type) && preferenceUtil.isLoggedIn()) {
                // Selecting Account shows AccountFragment first. The message page then replaces it
                // on the back stack, so popping returns to the account page.
                binding.navigation.setSelectedItemId(R.id.navigation_account);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.home_container, new MessageFragment())
                        .addToBackStack(null)
                        .commit();
            } else {
                showFragment(new NewHomeFragment());
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Home is the only page open without a login.
        if (id == R.id.navigation_home) {
            showFragment(new NewHomeFragment());
        } else if (!preferenceUtil.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        } else if (id == R.id.navigation_transactions) {
            showFragment(new TransactionsFragment());
        } else {
            showFragment(new AccountFragment());
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        // Replacing without the back stack means tab switches are not undone by back.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
    }

    /**
     * The pages that show the up arrow go back to the page they were opened from.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The pop is carried out later; with an empty back stack it does nothing.
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
