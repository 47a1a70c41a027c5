/*
 * Lets the user change their phone number. The field is filled from the fragment argument, and the
 * button runs Saripaar validation, so only a non-empty value is sent through editProfile. The
 * server's message is toasted on every answer. Only when success is true is the phone copied into
 * the Customer stored by PreferenceUtil and the fragment popped off the back stack.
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
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

/**
 * Screen for editing the phone, as EditEmailFragment edits the email: the Customer sent through
 * editProfile carries only the phone, and the session takes the saved phone.
 */
public class EditPhoneFragment extends Fragment implements Validator.ValidationListener {

    /**
     * Saripaar finds this field by its annotation. An empty field makes validate() call
     * onValidationFailed with the empty_field message instead of sending a request.
     */
    @NotEmpty(messageResId = R.string.empty_field)
    MaterialEditText phoneET;
    Validator validator;
    ProgressDialog progressDialog;
    /**
     * A separate Customer used only as the request body, so the phone is the only value set on it.
     * The same object is reused if the user submits again.
     */
    Customer customer = new Customer();

    public static final String KEY_PHONE = "phone";

    /**
     * Puts the current phone into the arguments, which survive the fragment being re-created.
     * onCreateView reads it back under KEY_PHONE.
     */
    public static EditPhoneFragment newInstance(String phone) {
        EditPhoneFragment fragment = new EditPhoneFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.edit_phone_text));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        View view = inflater.inflate(R.layout.fragment_edit_phone, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Not cancelable, so the user cannot close it while the request is running.
        progressDialog.setCancelable(false);

        phoneET = view.findViewById(R.id.phone_edit_text);
        phoneET.setText(getArguments().getString(KEY_PHONE));

        // The validator looks for annotated fields on this fragment, so phoneET must already be
        // assigned when validate() runs from the click.
        validator = new Validator(this);
        validator.setValidationListener(this);
        view.findViewById(R.id.edit_phone_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });
        return view;
    }

    @Override
    public void onValidationSucceeded() {
        // The phone is trimmed before sending, so leading and trailing spaces never reach the
        // server or the stored session.
        customer.setPhone(phoneET.getText().toString().trim());
        progressDialog.show();
        AppClient.getClient(getActivity()).create(AppService.class).editProfile(customer)
                .enqueue(new DCSSimpleCallback<BaseResponse>(getActivity(), progressDialog) {
                    @Override
                    public void onSuccess(BaseResponse body) {
                        Toast.makeText(getActivity(), body.getMessage(), Toast.LENGTH_SHORT).show();
                        if (body.isSuccess()) {
                            PreferenceUtil preferenceUtil = new PreferenceUtil(getActivity());
                            // Reads the stored customer, changes only its phone and writes it
                            // back, so every other stored profile field is kept as it was.
                            Customer sessionCustomer = preferenceUtil.getCustomer();
                            sessionCustomer.setPhone(customer.getPhone());
                            preferenceUtil.updateUserSession(sessionCustomer);
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error view is cast to MaterialEditText. This holds because the only annotated field
        // is phoneET.
        for (ValidationError error : errors) {
            ((MaterialEditText) error.getView()).setError(error.getCollatedErrorMessage(getActivity()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here stops it from outliving the fragment if it is still showing.
        progressDialog.dismiss();
    }
}
