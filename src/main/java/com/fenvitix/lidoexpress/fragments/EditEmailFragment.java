/*
 * Lets the user edit the account email. The field is filled from the email passed to newInstance,
 * Saripaar checks it when the button is pressed, and a passing check sends it to the server. The
 * arguments bundle doubles as the record of the accepted email. A successful reply writes the new
 * value into it and pops the back stack, and onDestroy copies whatever the bundle holds into the
 * stored session customer.
 */
package com.fenvitix.lidoexpress.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import retrofit2.Call;

/**
 * Screen for editing the email. The whole Customer object is sent through editProfile, and the
 * local session is updated when the fragment is destroyed, with the email the server accepted.
 */
public class EditEmailFragment extends Fragment implements Validator.ValidationListener {

    /**
     * The field must be non-empty and in email form, and failures reach onValidationFailed.
     */
    @NotEmpty
    @Email
    MaterialEditText emailET;
    Validator validator;
    ProgressDialog progressDialog;
    /**
     * Request body: a fresh Customer in which this fragment sets only the email.
     */
    Customer customer = new Customer();

    public static final String KEY_EMAIL = "email";

    public EditEmailFragment() {
        // Required empty public constructor
    }

    /**
     * The email goes into the arguments so that onCreateView can prefill the field and onDestroy
     * can fall back to it.
     */
    public static EditEmailFragment newInstance(String email) {
        EditEmailFragment fragment = new EditEmailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.edit_email_text));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        View view = inflater.inflate(R.layout.fragment_edit_email,container,false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        emailET = view.findViewById(R.id.new_email_edit_text);
        // The field is prefilled with the current email, so confirming without a change still
        // passes validation and sends a request.
        emailET.setText(getArguments().getString(KEY_EMAIL));


        validator = new Validator(this);
        validator.setValidationListener(this);

        view.findViewById(R.id.edit_email_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });

        // The customer, the request body, starts with the original email.
        customer.setEmail(getArguments().getString(KEY_EMAIL));

        return view;
    }

    @Override
    public void onValidationSucceeded() {
        // The email is set before the request is sent. The arguments keep the stored one until
        // the server accepts it.
        customer.setEmail(emailET.getText().toString());
        editEmailProcess();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed view gets its own collated message, and a view that is not a
        // MaterialEditText gets a long toast instead.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            if (view instanceof MaterialEditText) {
                ((MaterialEditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void editEmailProcess() {
        progressDialog.show();
        // A new AppService proxy is created for each request.
        AppService apiInterface = AppClient.getClient(getActivity()).create(AppService.class);

        Call<BaseResponse> call = apiInterface.editProfile(customer);
        call.enqueue(new DCSSimpleCallback<BaseResponse>(getActivity(), progressDialog) {
            @Override
            public void onSuccess(BaseResponse body) {
                if (body.isSuccess()){
                    // This is the only write to the arguments after creation, so this is the value
                    // onDestroy reads.
                    getArguments().putString(KEY_EMAIL, customer.getEmail());
                    // Leaving through the back stack ends in onDestroy, which performs the session
                    // update.
                    getActivity().getSupportFragmentManager().popBackStack();
                    Toast.makeText(getActivity(), body.getMessage(), Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(getActivity(), body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the session work so it cannot outlive the fragment.
        progressDialog.dismiss();
        // The session customer's email is overwritten with the last value the server accepted,
        // else with the one the screen opened with.
        PreferenceUtil preferenceUtil = new PreferenceUtil(getActivity());
        Customer storedCustomer = preferenceUtil.getCustomer();
        storedCustomer.setEmail(getArguments().getString(KEY_EMAIL));

        // This write runs on every destroy, including when the user leaves without saving, in
        // which case the unchanged email is written back.
        preferenceUtil.updateUserSession(storedCustomer);
    }
}
