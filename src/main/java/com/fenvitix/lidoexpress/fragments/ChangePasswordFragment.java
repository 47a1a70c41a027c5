/*
 * Lets a signed-in user change the password. Saripaar checks three fields when the button is
 * pressed, and a passing check opens a confirmation dialog. Only that dialog's positive button
 * sends the old, new and confirmation values to the server. A successful reply logs the user out
 * locally and restarts MainActivity on a fresh task, while a refused one only shows the server's
 * message. The progress dialog built in onCreateView is shared with the network callback, and
 * onDestroy dismisses it.
 */
package com.fenvitix.lidoexpress.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvitix.lidoexpress.MainActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import retrofit2.Call;

public class ChangePasswordFragment extends Fragment implements Validator.ValidationListener {

    /**
     * Saripaar reads these field annotations through the Validator built on this fragment, so the
     * rules apply to whatever views are assigned to these fields in onCreateView.
     */
    @NotEmpty(messageResId=R.string.empty_field)
    MaterialEditText oldPasswordET;

    @NotEmpty(messageResId=R.string.empty_field)
    @Length(min=8,messageResId=R.string.error_password_length)
    @Password
    MaterialEditText newPasswordET;

    @ConfirmPassword
    MaterialEditText confPasswordET;

    Validator validator;
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.change_password));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        View view = inflater.inflate(R.layout.fragment_change_password,container,false);
        // It is not cancelable, so back cannot hide it while the request runs, and the callback
        // receives this same instance.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        oldPasswordET = view.findViewById(R.id.old_password_edit_text);
        newPasswordET = view.findViewById(R.id.new_password_edit_text);
        confPasswordET = view.findViewById(R.id.conf_password_edit_text);

        // Passing this makes the Validator scan the fragment's annotated fields and report to the
        // two listener methods below.
        validator = new Validator(this);
        validator.setValidationListener(this);

        view.findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs only on this click, and its result arrives in
                // onValidationSucceeded or onValidationFailed.
                validator.validate();
            }
        });

        return view;
    }

    @Override
    public void onValidationSucceeded() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Nothing is sent on a passing check alone; the field texts are read inside the positive
        // click, at the moment the user confirms.
        builder.setMessage(getActivity().getResources().getString(R.string.change_password_conf));
        builder.setTitle(getActivity().getResources().getString(R.string.change_password));
        builder.setPositiveButton(getActivity().getResources().getString(R.string.logout_confirmation_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String oldPassword = oldPasswordET.getText().toString();
                String newPassword = newPasswordET.getText().toString();
                String confPassword = confPasswordET.getText().toString();
                changePassword(oldPassword,newPassword,confPassword);
            }
        });
        // A null listener means Cancel just closes the dialog and sends nothing.
        builder.setNegativeButton(getActivity().getResources().getString(R.string.logout_confirmation_cancel), null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins the text of every rule this view failed; for example, an
            // empty new password fails both @NotEmpty and @Length.
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof MaterialEditText) {
                ((MaterialEditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void changePassword(String oldPassword, String newPassword, String confPassword) {
        progressDialog.show();
        // A new AppService proxy is created for each request from the client built for this
        // activity.
        AppService apiInterface = AppClient.getClient(getActivity()).create(AppService.class);

        Call<BaseResponse> call = apiInterface.changePassword(oldPassword,newPassword, confPassword);
        // DCSSimpleCallback receives the activity and the progress dialog, and the onSuccess below
        // only branches on the parsed body's success flag.
        call.enqueue(new DCSSimpleCallback<BaseResponse>(getActivity(), progressDialog) {
            @Override
            public void onSuccess(BaseResponse body) {
                if(body.isSuccess()){
                    // The local session is cleared first, so MainActivity is started only after
                    // the logout has been applied.
                    new PreferenceUtil(getActivity()).logoutUser();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP with NEW_TASK removes activities above a MainActivity already in
                    // the task, so back does not return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Zero resource ids ask for no enter or exit animation, right after the start.
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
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
        // Dismissing here keeps the dialog from outliving the fragment when it is destroyed
        // mid-request.
        progressDialog.dismiss();
    }
}
