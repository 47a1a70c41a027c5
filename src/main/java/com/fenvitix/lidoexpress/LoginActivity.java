/*
 * A press of the login button only runs the validator; its callbacks either mark the empty fields
 * or send the login request. Preferences are read and written here. Remembered credentials prefill
 * the form at start. A successful login writes the session, then saves or clears the remembered
 * pair. The messaging token kept in preferences is sent along with the credentials.
 */
package com.fenvitix.lidoexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitix.lidoexpress.firebase.fcm.MyFirebaseMessagingService;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.LoginResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import retrofit2.Call;

/**
 * Logs the customer in with the messaging token of this device and returns to MainActivity.
 * Remember me keeps the username and password for the next time.
 */
public class LoginActivity extends LidoBaseActivity implements Validator.ValidationListener {

    /**
     * Read by the Saripaar validator when validate() runs; an empty field fails with the
     * empty_field string.
     */
    @NotEmpty(messageResId = R.string.empty_field)
    MaterialEditText usernameET;

    @NotEmpty(messageResId = R.string.empty_field)
    MaterialEditText passwordET;

    CheckBox rememberCheckBox;
    Validator validator;
    ProgressDialog progressDialog;
    PreferenceUtil preferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle(R.string.title_activity_login);

        preferenceUtil = new PreferenceUtil(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        usernameET = findViewById(R.id.username_edit_text);
        passwordET = findViewById(R.id.password_edit_text);
        rememberCheckBox = findViewById(R.id.remember_check_box);

        // The form is prefilled, and the box checked, only when remember was turned on at the last
        // successful login.
        if (preferenceUtil.isRemember()) {
            usernameET.setText(preferenceUtil.getUsername());
            passwordET.setText(preferenceUtil.getPassword());
            rememberCheckBox.setChecked(true);
        }

        // A register notification brings its message here.
        String message = getIntent().getStringExtra(MyFirebaseMessagingService.MESSAGE);
        // The message view is made visible only when the intent carries this extra.
        if (message != null) {
            TextView messageTextView = findViewById(R.id.message_textview);
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        }

        // validate() checks the annotated fields and calls back onValidationSucceeded or
        // onValidationFailed on this activity.
        validator = new Validator(this);
        validator.setValidationListener(this);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // The username is trimmed, but the password is sent exactly as typed, spaces included.
        final String username = usernameET.getText().toString().trim();
        final String password = passwordET.getText().toString();

        AppService appService = AppClient.getClient(this).create(AppService.class);
        Call<LoginResponse> call = appService.login(username, password, preferenceUtil.getTokenFCM());
        call.enqueue(new DCSSimpleCallback<LoginResponse>(this, progressDialog) {
            @Override
            public void onSuccess(LoginResponse response) {
                if (response.isSuccess()) {
                    preferenceUtil.createLoginSession(response.getCustomer());
                    // The remembered pair is updated only after the server accepts the login. An
                    // unchecked box overwrites it with empty strings and turns remember off.
                    if (rememberCheckBox.isChecked()) {
                        preferenceUtil.setRememberPassword(true, username, password);
                    } else {
                        preferenceUtil.setRememberPassword(false, "", "");
                    }
                    Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // CLEAR_TOP drops any screens above an existing MainActivity, so going back
                    // does not return to the login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // A rejected login leaves the form as it was, so the user can correct it and
                    // retry.
                    AppClient.showAlertNotSuccess(LoginActivity.this, response);
                }
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error holds one view and all the rules it failed; getCollatedErrorMessage joins
        // their messages.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // Edit texts show the message inline; any other view falls back to a long toast.
            if (view instanceof MaterialEditText) {
                ((MaterialEditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a request is still running, so it does not outlive the activity's
        // window.
        progressDialog.dismiss();
    }
}
