/*
 * Shows the signed-in customer's profile and point balance, and sends taps on its rows, buttons
 * and menu items to other screens. onCreateView reads the Customer cached by PreferenceUtil, binds
 * the views, starts an asynchronous point request and fills in the profile. onResume rereads the
 * cache and fills the profile again, so the shown data follows whatever is stored in preferences.
 * The point total arrives later through the getPoints callback, which stores myPoint and swaps the
 * progress bar for the number. Each tap either starts an activity, shows a dialog fragment, or
 * replaces the fragment in home_container with a back-stack entry, so Back returns here.
 */
package com.fenvitix.lidoexpress.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitix.lidoexpress.CartActivity;
import com.fenvitix.lidoexpress.EditProfileActivity;
import com.fenvitix.lidoexpress.LoginActivity;
import com.fenvitix.lidoexpress.MainActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.RewardsActivity;
import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.entities.MyPoint;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.MyPointResponse;
import com.fenvitix.lidoexpress.utils.DateFormater;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import retrofit2.Call;

public class AccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Extra key under which the total point value is handed to RewardsActivity.
     */
    private static final String KEY_MY_POINT = "my_point";
    TextView customerIdTV, nameTV, birthdayTV, birthplaceTV, genderTV, emailTV,
            phoneTV, barcodeTV, editEmailTV, editPhoneTV, addressTV, pointTV,
            detaiPointTV, membershipTextView, numberIdTV, idTypeTV;
    FloatingActionButton fab;
    ProgressBar progressBar;
    /**
     * Customer read from preferences; replaced in onResume and read by setProfile, the chat button
     * and the edit actions.
     */
    Customer customer;
    /**
     * Set only when the point request succeeds and stays null until then, which the redeem tap
     * checks before starting RewardsActivity.
     */
    MyPoint myPoint;
    PreferenceUtil prefUtil;
    LinearLayout membershipButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.text_menu_account));
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);

        View view = inflater.inflate(R.layout.fragment_account, container, false);

        prefUtil = new PreferenceUtil(getActivity());
        // customer must be loaded here, before setProfile and the chat button use it.
        customer = prefUtil.getCustomer();

        customerIdTV = view.findViewById(R.id.customer_id_textview);
        nameTV = view.findViewById(R.id.name_textview);
        birthdayTV = view.findViewById(R.id.birthday_textview);
        birthplaceTV = view.findViewById(R.id.birthplace_textview);
        genderTV = view.findViewById(R.id.gender_textview);
        emailTV = view.findViewById(R.id.email_textview);
        phoneTV = view.findViewById(R.id.phone_textview);
        barcodeTV = view.findViewById(R.id.barcode_textview);
        editEmailTV = view.findViewById(R.id.edit_email_textview);
        editPhoneTV = view.findViewById(R.id.edit_phone_textview);
        addressTV = view.findViewById(R.id.address_textview);
        pointTV = view.findViewById(R.id.point_textview);
        detaiPointTV = view.findViewById(R.id.detail_point_textview);
        numberIdTV = view.findViewById(R.id.id_number_textview);
        idTypeTV = view.findViewById(R.id.id_type_textview);
        progressBar = view.findViewById(R.id.point_progressbar);

        LinearLayout outletMapLayout = view.findViewById(R.id.outlet_map_linear_layout);
        LinearLayout redeemLayout = view.findViewById(R.id.redeem_linear_layout);
        Button logoutButton = view.findViewById(R.id.logout_button);
        LinearLayout changePasswordLayout = view.findViewById(R.id.change_password_linear_layout);
        LinearLayout editProfileLayout = view.findViewById(R.id.edit_profile_linear_layout);
        Button messageButton = view.findViewById(R.id.message_button);
        Button suggestionButton = view.findViewById(R.id.suggestion_button);
        membershipTextView = view.findViewById(R.id.membership_textview);
        membershipButton = view.findViewById(R.id.membership_linear_layout);


        // All these views share this fragment's onClick, which tells them apart by view id.
        outletMapLayout.setOnClickListener(this);
        redeemLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        editProfileLayout.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        suggestionButton.setOnClickListener(this);
        membershipTextView.setOnClickListener(this);
        detaiPointTV.setOnClickListener(this);
        editEmailTV.setOnClickListener(this);
        editPhoneTV.setOnClickListener(this);
        barcodeTV.setOnClickListener(this);
        membershipButton.setOnClickListener(this);

        // getPoints only enqueues the request, so setProfile runs at once while the point total is
        // still loading.
        getPoints();

        setProfile();

        fab = view.findViewById(R.id.fab_chat);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the WhatsApp text parameter. %0a is a URL-encoded line break and %20 a
                // space, so the message reads name, address and "(customer id):" on separate
                // lines, then a blank line and the prefilled text. Name and address are encoded,
                // so characters such as & or # in them stay text.
                String pesan = "&text=" + Uri.encode(customer.getName()) + "%0a" + Uri.encode(customer.getAddress()) + "%0a(" + customer.getCustomerId() + "):%0a%0aPesan%20saya...";
                // The text parameter is appended after the phone parameter; only the name and
                // address parts of pesan are encoded.
                String link = "https://api.whatsapp.com/send?phone=+62 800000000" + pesan;

                // startActivity throws when no installed app can handle the ACTION_VIEW intent;
                // the catch turns that into a toast instead of a crash.
                try {
                    Intent lintent = new Intent(Intent.ACTION_VIEW);
                    lintent.setData(Uri.parse(link));
                    startActivity(lintent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Copies each customer field into its view; called from onCreateView and again from every
     * onResume.
     */
    private void setProfile() {
        customerIdTV.setText(customer.getCustomerId());
        nameTV.setText(customer.getName());
        // Reformats the stored date, for example "1990-03-05" becomes "05 March 90"; the month
        // name follows the default locale.
        birthdayTV.setText(DateFormater.formatDate("yyyy-MM-dd",
                "dd MMMM yy", customer.getBirthday()));
        birthplaceTV.setText(customer.getBirthplace());
        // Any gender value other than "m" or "M" is shown as female.
        if (customer.getGender().equalsIgnoreCase("m")) {
            genderTV.setText(getActivity().getResources().getString(R.string.male));
        } else {
            genderTV.setText(getActivity().getResources().getString(R.string.female));
        }
        emailTV.setText(customer.getEmail());
        phoneTV.setText(customer.getPhone());
        addressTV.setText(customer.getAddress());
        numberIdTV.setText(customer.getIdNumber());
        idTypeTV.setText("(" + customer.getIdType() + ")");

        // Status 1 shows the membership row and hides the text link; any other status does the
        // reverse. Both views lead to showLidoMembership.
        if (customer.getStatus() == 1) {
            membershipTextView.setVisibility(View.GONE);
            membershipButton.setVisibility(View.VISIBLE);
        } else {
            membershipTextView.setVisibility(View.VISIBLE);
            membershipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the service from AppClient and enqueues the point request. On a successful response
     * it stores myPoint and calls setPoint; otherwise it shows the server's message. Transport
     * failures are handled inside DCSSimpleCallback, since onFailure is not overridden here.
     */
    private void getPoints() {
        AppService appService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<MyPointResponse> call = appService.getPoints();
        call.enqueue(new DCSSimpleCallback<MyPointResponse>(getActivity()) {
            @Override
            public void onSuccess(MyPointResponse response) {
                if (response.isSuccess()) {
                    myPoint = response.getMyPoint();
                    setPoint();
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides the loading spinner and shows the point total and the detail link once myPoint has
     * been set.
     */
    private void setPoint() {
        progressBar.setVisibility(View.GONE);
        pointTV.setVisibility(View.VISIBLE);
        detaiPointTV.setVisibility(View.VISIBLE);

        // %s prints getTotalPoint through its string form, whatever its numeric type.
        pointTV.setText(String.format("%s", myPoint.getTotalPoint()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu_main items to the action bar on top of whatever the activity adds.
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Fragment fragment = null;

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Cart opens the login screen when no one is signed in and the cart otherwise; returning
        // true consumes the event.
        if (id == R.id.action_cart) {
            if (!prefUtil.isLoggedIn()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), CartActivity.class));
            }
            return true;
        } else if (id == R.id.action_change_language) {
            fragment = new SettingLanguageFragment();
        } else if (id == R.id.action_term_of_use) {
            fragment = new TermOfUseFragment();
        } else if (id == R.id.action_help) {
            fragment = new HelpFragment();
        } else if (id == R.id.action_about) {
            fragment = new AboutFragment();
        }

        // The menu ids matched above swap home_container with a slide animation and a back-stack
        // entry. An unmatched id leaves fragment null, and the call falls through to super.
        if (fragment != null) {
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.replace(R.id.home_container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View view) {
        Fragment fragment = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Cases that set fragment share the transaction at the end of the method; cases that start
        // an activity or show a dialog leave it null, so no transaction is committed.
        switch (view.getId()) {
            case R.id.change_password_linear_layout:
                fragment = new ChangePasswordFragment();
                break;
            case R.id.outlet_map_linear_layout:
                fragment = new MapOutletFragment();
                break;
            case R.id.redeem_linear_layout:
                // Redeem does nothing until the point request has succeeded.
                if (myPoint != null) {
                    Intent myLink = new Intent(getActivity(), RewardsActivity.class);
                    myLink.putExtra(KEY_MY_POINT, myPoint.getTotalPoint());
                    startActivity(myLink);
                }
                break;
            case R.id.detail_point_textview:
                fragment= PointsFragment.newInstance(myPoint);
                break;
            case R.id.suggestion_button:
                fragment = new SuggestionFragment();
                break;
            case R.id.message_button:
                fragment = new MessageFragment();
                break;
            case R.id.logout_button:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getActivity().getResources().getString(R.string.logout_confirmation));
                builder.setTitle(getActivity().getResources().getString(R.string.logout_confirmation_title));
                // Confirming clears the session through logoutUser, then restarts MainActivity
                // with CLEAR_TOP and NEW_TASK so the activities above it are closed.
                builder.setPositiveButton(getActivity().getResources().getString(R.string.logout_confirmation_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefUtil.logoutUser();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.logout_success), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().startActivity(intent);

                    }
                });
                // A null listener means Cancel only closes the dialog.
                builder.setNegativeButton(getActivity().getResources().getString(R.string.logout_confirmation_cancel), null);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;

            // Both membership views open the same dialog.
            case R.id.membership_textview:
                showLidoMembership();
                break;
            case R.id.membership_linear_layout:
                showLidoMembership();
                break;
            case R.id.edit_profile_linear_layout:
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                // putExtra accepts the Customer object only because it is Serializable or
                // Parcelable; EditProfileActivity receives it under "data_customer".
                intent.putExtra("data_customer", customer);
                startActivity(intent);
                break;
            case R.id.edit_email_textview:
                fragment=EditEmailFragment.newInstance(customer.getEmail());
                break;
            case R.id.edit_phone_textview:
                fragment=EditPhoneFragment.newInstance(customer.getPhone());
                break;
            case R.id.barcode_textview:
                // Last case, so no break is needed; control leaves the switch.
                fragment=BarcodeFragment.newInstance(customer.getCustomerId());
        }

        if (fragment != null) {
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.replace(R.id.home_container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Rereads the customer from preferences rather than the field. Status 0 shows the membership
     * description, and any other status shows the benefits. Both dialogs use the same tag.
     */
    private void showLidoMembership() {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        if (prefUtil.getCustomer().getStatus() == 0) {
            MembershipDescFragment memberDescriptionDialogFragment = new MembershipDescFragment();
            memberDescriptionDialogFragment.show(fm, "Dialog Fragment Lido Membership");
        } else {
            MembershipBenefitsFragment memberBenefitsDialogFragment = new MembershipBenefitsFragment();
            memberBenefitsDialogFragment.show(fm, "Dialog Fragment Lido Membership");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the cached customer on every resume, so changes written to preferences while
        // another screen was on top show up here.
        customer = prefUtil.getCustomer();
        setProfile();
    }
}
