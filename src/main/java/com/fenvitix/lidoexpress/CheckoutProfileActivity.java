/*
 * Lets the user check out either with the address saved in the customer profile or with a new
 * phone, address and map point, then picks an outlet, prices delivery and opens
 * SummaryOrderActivity with the filled CheckoutRequest. onCreate wires the toolbar, the payment
 * spinner, the checkbox and two buttons to this activity as listener. onCheckedChanged shows or
 * hides the new-address form, and onClick does the rest. The map button opens a MapFragment over
 * the screen, and passDataMap stores the coordinates it is handed into the shared checkoutRequest,
 * which isValid requires before a new-address checkout.
 */
package com.fenvitix.lidoexpress;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvitix.lidoexpress.entities.CheckoutRequest;
import com.fenvitix.lidoexpress.entities.District;
import com.fenvitix.lidoexpress.entities.Outlet;
import com.fenvitix.lidoexpress.fragments.MapFragment;
import com.fenvitix.lidoexpress.interfaces.PassDataMap;
import com.fenvitix.lidoexpress.utils.CostHelper;
import com.fenvitix.lidoexpress.utils.LocationHelper;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Activity ini digunakan untuk memilih profile diantara
 * 1. Data default profile
 * 2. profile baru yang user masukkan langsung
 */

public class CheckoutProfileActivity extends LidoBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, PassDataMap {

    LocationHelper locationHelper;
    CheckBox isNewProfileCB;
    Button nextBut;
    Spinner payMethodSpinner;
    LinearLayout newAddressContainer;
    /**
     * Read from the launching intent's verification_status extra and copied into every
     * CheckoutRequest sent on to the summary screen.
     */
    private boolean VERIFICATION_STATUS = false;
    List<District> districtList = new ArrayList<>();
    EditText phoneET, addressET;
    Spinner districtSpinner;
    Button selectMapButton;
    ArrayAdapter districtAdapter;
    //checkoutRequest berisi seluruh data yang dibutuhkan untuk proses checkout
    CheckoutRequest checkoutRequest = new CheckoutRequest();
    PreferenceUtil preferenceUtil;
    CostHelper costHelper;
    ProgressDialog progressDialog;
    /**
     * Extra key under which the CheckoutRequest is passed to SummaryOrderActivity.
     */
    private static final String KEY_CHECKOUTREQUEST="checkoutrequest";
    private static final String KEY_VERIFICATION_STATUS="verification_status";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_checkout_profile);

        // A missing extra defaults to false, so a launch without it sends an unverified request.
        VERIFICATION_STATUS = getIntent().getBooleanExtra(KEY_VERIFICATION_STATUS, false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        locationHelper = new LocationHelper(getApplicationContext());
        costHelper = new CostHelper();
        preferenceUtil = new PreferenceUtil(this);

        isNewProfileCB = findViewById(R.id.alamat_baru_check_box);
        nextBut = findViewById(R.id.lanjut_button);
        payMethodSpinner = findViewById(R.id.pay_method_spinner);
        newAddressContainer = findViewById(R.id.new_address_container);
        addressET = findViewById(R.id.address_edit_text);
        phoneET = findViewById(R.id.phone_edit_text);
        selectMapButton = findViewById(R.id.selectmap_button);

        // onClick treats position 0 of pay_method_array as no choice made, so the array's first
        // entry must be a placeholder and never a real payment method.
        ArrayAdapter payMethodAdapter = ArrayAdapter.createFromResource(this, R.array.pay_method_array, android.R.layout.simple_spinner_item);
        payMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// The drop down vieww
        payMethodSpinner.setAdapter(payMethodAdapter);

        //register listener
        isNewProfileCB.setOnCheckedChangeListener(this);
        //listener untuk next button
        nextBut.setOnClickListener(this);
        selectMapButton.setOnClickListener(this);


    }

    /**
     * Passes the outlets stored in preferences and the given point to
     * costHelper.getDistanceBetween and returns its Outlet; callers read getDistanceToCostumer
     * from it to check the service radius and to price delivery.
     */
    private Outlet getClosestOutlet(double latitude, double longitude) {
        return costHelper.getDistanceBetween(preferenceUtil.getOutletsFromSharedPreferences(),latitude,longitude);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the visibility changes here; onClick reads isNewProfileCB.isChecked() again to pick
        // the address source, and hidden fields keep their text.
        if (isChecked){
            newAddressContainer.setVisibility(View.VISIBLE);
        }else {
            newAddressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lanjut_button) {
            //Cek apakah user sudah memilih methodPay selain NULL
            if ((payMethodSpinner.getSelectedItemPosition()==0)){
                Toast.makeText(this, getResources().getString(R.string.payment_method_error), Toast.LENGTH_SHORT).show();
            }else {
                // The text of the chosen entry is sent as the payment method, not its position.
                String payMethod = payMethodSpinner.getSelectedItem().toString();
                //Jika user memilih untuk masukan info baru
                if (isNewProfileCB.isChecked()) {
                    // Besides checking, isValid copies phone and address into checkoutRequest, and
                    // it fails until passDataMap has stored a nonzero point.
                    if (isValid()) {
                        //Tentukan outlet terdekat dari customer
                        Outlet defOutlet = getClosestOutlet(checkoutRequest.getAddress_latitude(), checkoutRequest.getAddress_longitude());
                        Log.v("DistanceToOutlet", defOutlet.getDistanceToCostumer() + "");
                        // A distance equal to the max radius is still served; anything farther
                        // shows the out-of-service dialog and nothing is sent on.
                        if (defOutlet.getDistanceToCostumer() <= preferenceUtil.getSettings().getMaxRadius()) {
                            checkoutRequest.setUse_customer_address(false);
                            //Kalkulasi & set delivery price
                            double defDistanceToCustomer = defOutlet.getDistanceToCostumer(), baseDeliveryPrice = preferenceUtil.getSettings().getDeliveryPrice();
                            //Round value to nearest int
                            int defDeliveryPrice = (int) Math.round(defDistanceToCustomer * baseDeliveryPrice);
                            // Example: a distance of 3.26 times a base price of 2000 gives 6520.0,
                            // which Math.round turns into 6520 before the cast to int.
                            checkoutRequest.setDelivery_price(defDeliveryPrice);
                            //Set payment method
                            checkoutRequest.setPayment_method(payMethod);
                            checkoutRequest.setVerification(VERIFICATION_STATUS);
                            //set default outlet
                            checkoutRequest.setOutlet_id(defOutlet.getId());
                            // The same checkoutRequest object is filled on every click, so values
                            // set by earlier attempts or by passDataMap stay in it unless
                            // overwritten here.
                            Intent summaryIntent = new Intent(this, SummaryOrderActivity.class);
                            summaryIntent.putExtra(KEY_CHECKOUTREQUEST, checkoutRequest);
                            startActivity(summaryIntent);
                        } else {
                            showOutOfServiceDialog();
                        }
                    }
                } else {
                    //Tentukan outlet terdekat dari customer
                    Outlet defOutlet = getClosestOutlet(preferenceUtil.getCustomer().getAddressLatitude(), preferenceUtil.getCustomer().getAddressLongitude());
                    // Same radius and price rule as the new-address branch, but measured from the
                    // customer saved in preferences, with use_customer_address set to true, so the
                    // phone and address fields are not required.
                    if (defOutlet.getDistanceToCostumer() <= preferenceUtil.getSettings().getMaxRadius()) {
                        //Menggunakan alamat customer yang tersimpan di preference
                        checkoutRequest.setUse_customer_address(true);
                        //kalkulasi & set delivery price
                        double defDistanceToCustomer = defOutlet.getDistanceToCostumer(), baseDeliveryPrice = preferenceUtil.getSettings().getDeliveryPrice();
                        int defDeliveryPrice = (int) Math.round(defDistanceToCustomer * baseDeliveryPrice);
                        checkoutRequest.setDelivery_price(defDeliveryPrice);

                        checkoutRequest.setPayment_method(payMethod);
                        checkoutRequest.setVerification(VERIFICATION_STATUS);
                        //Untuk proses summary order
                        checkoutRequest.setOutlet_id(defOutlet.getId());
                        Intent summaryIntent = new Intent(this, SummaryOrderActivity.class);
                        summaryIntent.putExtra(KEY_CHECKOUTREQUEST, checkoutRequest);
                        startActivity(summaryIntent);
                    } else {
                        showOutOfServiceDialog();
                    }
                }
            }
        }
        else if (view.getId() == R.id.selectmap_button){
            // An address is required before the map opens; it is stored and passed along with the
            // current coordinates, so the map can start from an earlier pick.
            if(!TextUtils.isEmpty(addressET.getText().toString().trim())) {
                checkoutRequest.setAddress(addressET.getText().toString().trim());
                FragmentTransaction mapFragmentTransact = getSupportFragmentManager().beginTransaction();
                MapFragment mapFragment = MapFragment.newInstance(checkoutRequest.getAddress(), checkoutRequest.getAddress_latitude(), checkoutRequest.getAddress_longitude());
                Timber.d("address :"+checkoutRequest.getAddress());
                if (mapFragment != null) {
                    Timber.d("NOTNULL");
                    // Added over android.R.id.content and put on the back stack, so Back removes
                    // the map and returns to this form instead of finishing the activity.
                    mapFragmentTransact.add(android.R.id.content, mapFragment);
                    mapFragmentTransact.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    mapFragmentTransact.addToBackStack(null);
                    mapFragmentTransact.commit();
                }
            }else{
                Toast.makeText(getApplicationContext(), "Please input your address", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A simple validation method to check if items are not empty
     * @return boolean value
     */
    private boolean isValid(){
        boolean isValid = true;
        // Old errors are cleared first, so only fields that fail in this run show one.
        phoneET.setError(null);
        addressET.setError(null);
        String phone = phoneET.getText().toString().trim();
        String address = addressET.getText().toString().trim();
        // All three checks run even after one fails, so every problem is flagged at once, and
        // focus ends on the last failing item.
        if (TextUtils.isEmpty(phone)) {
            phoneET.setError(getString(R.string.empty_field));
            phoneET.requestFocus();
            isValid = false;
        } else {
            checkoutRequest.setPhone(phone);
        }
        if (TextUtils.isEmpty(address)) {
            addressET.setError(getString(R.string.empty_field));
            addressET.requestFocus();
            isValid = false;
        } else {
            checkoutRequest.setAddress(address);
        }
        // A latitude or longitude of exactly 0 counts as no map point chosen, so a point lying on
        // the equator or on the prime meridian is also refused.
        if ((checkoutRequest.getAddress_latitude() == 0) || (checkoutRequest.getAddress_longitude() == 0)){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_map_error), Toast.LENGTH_SHORT).show();
            selectMapButton.requestFocus();
            isValid = false;
        }


        return isValid;
    }
    //ITEM UNTUK HANDLER TOMBOL BACK PADA TOOLBAR
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle toolbar item click here
        if (item.getItemId() == android.R.id.home){
            // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
            // screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives a point through the PassDataMap interface, stores it in checkoutRequest for isValid
     * and onClick, and marks the map button with a done icon.
     */
    @Override
    public void passDataMap(double latitude, double longitude) {
        Timber.d("LATITUDE "+latitude);
        Timber.d("LATITUDE "+longitude);
        checkoutRequest.setAddress_latitude(latitude);
        checkoutRequest.setAddress_longitude(longitude);
        selectMapButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_done,0);
    }

    /**
     * The OK listener does nothing; pressing it only dismisses the dialog and leaves the user on
     * this screen to change the address.
     */
    private void showOutOfServiceDialog(){
        AlertDialog.Builder DeliveryFailed = new AlertDialog.Builder(this);
        DeliveryFailed.setTitle(getString(R.string.failed));
        DeliveryFailed.setMessage(getString(R.string.out_of_service_area));
        DeliveryFailed.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        DeliveryFailed.create();
        DeliveryFailed.show();
    }

}
