/*
 * Collects a free-text suggestion from the user and posts it to the server together with the
 * stored customer's name and phone. The send button does not post directly. It runs the Saripaar
 * validator, which checks the @NotEmpty field and calls back into onValidationSucceeded or
 * onValidationFailed on this fragment. Only the success path trims the text and hands it to
 * kirimSaran. kirimSaran shows the progress dialog, builds a Suggestion and enqueues the request;
 * the Retrofit callback dismisses the dialog and, on a successful answer, pops this fragment off
 * the back stack.
 */
package com.fenvitix.lidoexpress.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.entities.Suggestion;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestionFragment extends Fragment implements Validator.ValidationListener {

    /**
     * Created in onCreateView with this fragment as both the annotated target and the listener; it
     * reads saranET through its annotation, so the field must hold the view before validate()
     * runs.
     */
    Validator validator;
    ProgressDialog progressDialog;

    /**
     * Saripaar flags this field when its text is empty and reports R.string.empty_field through
     * onValidationFailed.
     */
    @NotEmpty(messageResId = R.string.empty_field)
    MaterialEditText saranET;
    Button kirimBut;

    /**
     * Holds the last text that passed validation, after trimming, exactly as passed to kirimSaran.
     */
    String saranStr;

    public SuggestionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.suggestion));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        View view = inflater.inflate(R.layout.fragment_suggestion, container, false);

        // Shared by kirimSaran, both network callbacks and onDestroy; it is built with the current
        // activity each time the view is created.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.please_wait));

        saranET = view.findViewById(R.id.saran_edit_text);
        kirimBut = view.findViewById(R.id.kirim_button);

        // Built after saranET is bound, since Saripaar reads the annotated field when validate()
        // is called.
        validator = new Validator(this);
        validator.setValidationListener(this);

        kirimBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends nothing itself; the outcome arrives in onValidationSucceeded or
                // onValidationFailed.
                validator.validate();
            }
        });



        return view;
    }

    /**
     * Reads name and phone from the customer saved in preferences, so it expects a stored customer
     * when the user sends.
     */
    private void kirimSaran(String saran){
        progressDialog.show();

        PreferenceUtil preferenceUtil = new PreferenceUtil(getActivity());
        Customer customer = preferenceUtil.getCustomer();

        String nama = customer.getName();
        String noHp = customer.getPhone();

        Suggestion suggestion = new Suggestion(nama, noHp, saran);


        // The request runs asynchronously; the dialog shown above stays up until onResponse
        // dismisses it or onFailure passes it on.
        AppClient.getClient(getActivity()).create(AppService.class).suggestion(suggestion).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse jsonResponse = response.body();

                // Dismissed before the detach check so the dialog is closed even when the answer
                // comes after the fragment was detached.
                progressDialog.dismiss();

                // As in onFailure, the answer can come after the fragment was detached.
                if (getActivity() == null) {
                    return;
                }
                if (jsonResponse == null) {
                    // An error status brings no parsed body.
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                } else if (jsonResponse.isSuccess()){
                    Toast.makeText(getActivity(), jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    // Leaves the screen only on success; when the server reports a failure, the
                    // typed text stays so the user can try again.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (getActivity() != null) {
                    AppClient.showToastFailure(getActivity(), call, t, progressDialog);
                }
            }
        });
    }


    @Override
    public void onValidationSucceeded() {
        // Trimmed here before sending; the validator has already checked the text as typed.
        saranStr = saranET.getText().toString().trim();
        kirimSaran(saranStr);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins the messages of every failed rule on that view into one
            // string.
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof MaterialEditText) {
                ((MaterialEditText) view).setError(message);
                // When several views fail, each one requests focus in turn, so focus ends on the
                // last one in the list.
                view.requestFocus();
            } else {
                // Errors on any view other than a MaterialEditText fall back to a long toast.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing from a request that has not yet answered when the fragment
        // is destroyed.
        progressDialog.dismiss();
    }
}
