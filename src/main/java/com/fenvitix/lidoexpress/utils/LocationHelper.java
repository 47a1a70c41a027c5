/*
 * Fetches the district list from the server asynchronously and shows a non-cancellable progress
 * dialog while it waits, then reports the outcome to a listener the caller supplies.
 * getListDistrict opens the dialog and enqueues the Retrofit call, and each callback closes the
 * dialog before it calls onSuccess or onFailed with a message.
 */
package com.fenvitix.lidoexpress.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.fenvitix.lidoexpress.entities.District;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.response.DistrictsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationHelper {

    private Context mContext;
    private ProgressDialog progressDialog;
    private OnGetDistrictListener onGetDistrictListener;

    /**
     * Each getListDistrict request ends in exactly one call to one of these methods.
     */
    public interface OnGetDistrictListener {
        public void onSuccess(List<District> listDistricts);
        public void onFailed(String message);
    }

    public LocationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * The callbacks report to the listener passed in here, not to the field of the same name.
     */
    public void getListDistrict(OnGetDistrictListener onGetDistrictListener) {

        List<District> listDistricts = new ArrayList<>();

        // This must run before enqueue so that progressDialog is already set when either callback
        // dismisses it.
        showPDialog();

        Call<DistrictsResponse> districtsResponseCall = AppClient.getClient(mContext).create(AppService.class).getDistricts();
        districtsResponseCall.enqueue(new Callback<DistrictsResponse>() {
            @Override
            public void onResponse(Call<DistrictsResponse> call, Response<DistrictsResponse> response) {
                hidePDialog();
                DistrictsResponse districtsResponse = response.body();
                if (districtsResponse == null) {
                    // An error status brings no parsed body.
                    onGetDistrictListener.onFailed(response.message());
                } else if(districtsResponse.isSuccess()){
                    // The districts are copied into the list created above, so the caller receives
                    // a new list and not the response's own list.
                    for (District district : districtsResponse.getDistricts()) {
                        listDistricts.add(district);
                    }
                    onGetDistrictListener.onSuccess(listDistricts);
                } else {
                    onGetDistrictListener.onFailed(districtsResponse.getMessage());
                }

            }

            @Override
            public void onFailure(Call<DistrictsResponse> call, Throwable t) {
                // This runs on network or parsing errors, and t.getMessage() may be null.
                progressDialog.dismiss();
                onGetDistrictListener.onFailed(t.getMessage());
            }
        });
    }

    /**
     * Each call builds a new dialog and overwrites the field, so hidePDialog closes only the
     * latest dialog.
     */
    private void showPDialog(){
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hidePDialog(){
        progressDialog.dismiss();
    }
}
