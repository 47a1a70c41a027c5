/*
 * Lets the user write a message and send it to the server. The send button runs the Saripaar
 * validator, which checks the @NotEmpty field. On success, the text is copied into the Message
 * object and sendMessage posts it, while a non-cancelable progress dialog handed to
 * DCSSimpleCallback is showing. A successful reply shows the server's message and pops this
 * fragment off the back stack. Validation errors appear on their field or as a toast.
 */
package com.fenvitix.lidoexpress.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Message;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import retrofit2.Call;

public class AddMessageFragment extends Fragment implements Validator.ValidationListener {

    /**
     * Saripaar checks this field on validate(); empty text fails with the empty_field message.
     */
    @NotEmpty(messageResId = R.string.empty_field)
    MaterialEditText messageET;
    Validator validator;
    ProgressDialog progressDialog;
    /**
     * A single Message reused across sends; each successful validation overwrites its text.
     */
    Message message = new Message();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_message, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss it while the request is still pending.
        progressDialog.setCancelable(false);

        messageET = view.findViewById(R.id.message_edit_text);

        // The validator scans this fragment's annotated fields and reports back through the two
        // listener methods below.
        validator = new Validator(this);
        validator.setValidationListener(this);

        view.findViewById(R.id.send_message_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });

        return view;
    }

    private void sendMessage() {
        progressDialog.show();
        AppService appService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<BaseResponse> call = appService.sendMessage(message);
        call.enqueue(new DCSSimpleCallback<BaseResponse>(getActivity(),progressDialog) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.isSuccess()) {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    // Returns to the previous screen only after the server reports success; on
                    // failure the typed text stays for another try.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing when the fragment is destroyed.
        progressDialog.dismiss();
    }

    @Override
    public void onValidationSucceeded() {
        message.setMessage(messageET.getText().toString());

        sendMessage();

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on a MaterialEditText are shown inline under the field; errors on any other view
        // fall back to a long toast.
        for (ValidationError e : errors) {
            View view = e.getView();
            String message = e.getCollatedErrorMessage(getActivity());
            if (view instanceof MaterialEditText) {
                ((MaterialEditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

}
