/*
 * Base Retrofit callback that turns HTTP results into UI reactions, so subclasses only implement
 * onSuccess. It dismisses an optional progress dialog and then routes by status: 200 with a body
 * goes to onSuccess, 401 logs the user out and returns to MainActivity unless the home fragment is
 * showing, other 4xx codes show the server's message in a dialog, and anything else shows the
 * status message as a toast. Network failures become toasts unless the call was cancelled.
 */
package com.fenvitix.lidoexpress.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.fenvitix.lidoexpress.MainActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.fragments.NewHomeFragment;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DCSSimpleCallback<T extends BaseResponse> implements Callback<T> {
    ProgressDialog progressDialog;
    Activity activity;

    public DCSSimpleCallback(Activity activity) {
        this.activity = activity;
    }


    /**
     * Shows the dialog as soon as the callback is built, where the call is enqueued, so it stays
     * up until onResponse or onFailure dismisses it.
     */
    public DCSSimpleCallback(Activity activity, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.activity = activity;

        if (progressDialog!=null) {
            progressDialog.show();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }

        // Only exactly 200 counts as success; another 2xx code such as 201 falls to the final
        // branch and shows a toast, and a 200 with a null body calls nothing.
        if (response.code() == 200) {

            T baseResponse = response.body();
            if (baseResponse != null) {
                onSuccess(response.body());
            }

        }else if (response.code() == 401) {

            PreferenceUtil preferenceUtil = new PreferenceUtil(activity);
            preferenceUtil.logoutUser();

            // activity must be a FragmentActivity here; if home_container holds no fragment the
            // lookup returns null, which also takes the restart path.
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.home_container);

            if (!(fragment instanceof NewHomeFragment)) {
                Intent i = new Intent(activity, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Toast.makeText(activity, "Timeout session", Toast.LENGTH_SHORT).show();
                activity.overridePendingTransition(0, 0);
                activity.startActivity(i);
            }

        } else if (response.code() >= 400 && response.code() <= 499) {
            // 401 is handled above, so this covers the other client errors; a read or parse error
            // is only logged and no dialog appears.
            if (activity != null) {
                BaseResponse baseResponse = null;
                try {
                    Type responseType = new TypeToken<BaseResponse>() {}.getType();
                    baseResponse = new Gson().fromJson(response.errorBody().string(), responseType);


                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // An empty error body parses to null; the status line's message stands in.
                    builder.setMessage(baseResponse != null ? baseResponse.getMessage() : response.message());
                    builder.setTitle(activity.getString(R.string.alert_error_title));

                    builder.setPositiveButton(activity.getString(R.string.alert_error_positive_ok), null);
                    builder.create().show();

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }else{
            if (response.message() != null) {
                Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public abstract void onSuccess(T baseResponse);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }

        if(!call.isCanceled()) {
            if (activity != null) {
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(activity, activity.getString(R.string.error_timeout), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
