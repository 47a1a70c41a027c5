/*
 * Fills a form from the Customer it is given and loads the districts in the background to build
 * the spinner. On save, it copies the trimmed fields back into that same Customer object and sends
 * it. The districtList field links the two steps: saving turns the spinner position back into a
 * district id by indexing that list, so the list and the adapter's names must stay in the same
 * order. Only a reply that reports success is passed to updateUserSession and closes the screen.
 */
package com.fenvitix.lidoexpress;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.entities.District;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.LoginResponse;
import com.fenvitix.lidoexpress.utils.LocationHelper;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the profile handed over under "data_customer" and stores the customer that the server
 * returns.
 */
public class EditProfileActivity extends LidoBaseActivity {

    /**
     * The extra the starter must fill with a Serializable Customer; every field of the form is
     * read from it in onCreate.
     */
    private static final String KEY_CUSTOMER = "data_customer";

    Customer customer;
    EditText nameET, birthplaceET, birthdayET, addressET;
    RadioGroup genderRadioGroup;
    Spinner districtSpinner;
    /**
     * Starts empty so that saving before the districts arrive finds no valid position and keeps
     * the customer's district id.
     */
    List<District> districtList = new ArrayList<>();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setTitle(R.string.edit_profile);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        customer = (Customer) getIntent().getSerializableExtra(KEY_CUSTOMER);

        nameET = findViewById(R.id.name_edit_text);
        birthplaceET = findViewById(R.id.birthplace_edit_text);
        birthdayET = findViewById(R.id.birthday_edit_text);
        addressET = findViewById(R.id.address_edit_text);
        genderRadioGroup = findViewById(R.id.gender_radio_group);
        districtSpinner = findViewById(R.id.district_spinner);

        nameET.setText(customer.getName());
        birthplaceET.setText(customer.getBirthplace());
        birthdayET.setText(customer.getBirthday());
        addressET.setText(customer.getAddress());
        // Any gender other than "f" in any case, null included, checks the male button.
        genderRadioGroup.check("f".equalsIgnoreCase(customer.getGender()) ? R.id.female_radio_button : R.id.male_radio_button);

        // The listener runs after onCreate returns, so until then the spinner has no adapter.
        new LocationHelper(this).getListDistrict(new LocationHelper.OnGetDistrictListener() {
            @Override
            public void onSuccess(List<District> listDistricts) {
                districtList = listDistricts;
                List<String> names = new ArrayList<>();
                int selected = 0;
                for (District district : listDistricts) {
                    // The index is taken before the name is added, so it is that district's
                    // position. With ids 3, 7, 9 and a customer district of 7, selected is 1. When
                    // no id matches, selected stays 0, the first district is shown, and a save
                    // would store its id.
                    if (district.getId() == customer.getDistrictId()) {
                        selected = names.size();
                    }
                    names.add(district.getName());
                }
                // The names follow listDistricts in order, which is the order saveProfile relies
                // on when it indexes districtList.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(EditProfileActivity.this, android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                districtSpinner.setAdapter(adapter);
                districtSpinner.setSelection(selected);
            }

            @Override
            public void onFailed(String message) {
                // After a failure the list stays empty, so a save keeps the customer's current
                // district id.
                Toast.makeText(EditProfileActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void saveProfile() {
        // Text fields are trimmed before they are stored; the customer object is changed before
        // the request is made.
        customer.setName(nameET.getText().toString().trim());
        customer.setBirthplace(birthplaceET.getText().toString().trim());
        customer.setBirthday(birthdayET.getText().toString().trim());
        customer.setAddress(addressET.getText().toString().trim());
        // Gender is written back as "f" or "m", whatever value it held before.
        customer.setGender(genderRadioGroup.getCheckedRadioButtonId() == R.id.female_radio_button ? "f" : "m");
        int position = districtSpinner.getSelectedItemPosition();
        // A spinner with no items reports -1, and the list may still be empty, so both bounds are
        // checked before indexing.
        if (position >= 0 && position < districtList.size()) {
            customer.setDistrictId(districtList.get(position).getId());
        }

        // The whole customer is sent, including the fields this form does not show.
        AppClient.getClient(this).create(AppService.class).editProfiles(customer)
                .enqueue(new DCSSimpleCallback<LoginResponse>(this, progressDialog) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        Toast.makeText(EditProfileActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        // The server's message is toasted in both outcomes; only success stores
                        // the returned customer and leaves.
                        if (response.isSuccess()) {
                            new PreferenceUtil(EditProfileActivity.this).updateUserSession(response.getCustomer());
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still showing, so it does not outlive the activity's window.
        progressDialog.dismiss();
    }
}
