/*
 * The three public methods follow one pattern: build a service, enqueue one request and let a
 * StoreCallback subclass write its part of the body into PreferenceUtil. Adding another stored
 * resource means adding one more such method. The calls run independently, and none of them
 * returns anything to the caller.
 */
package com.fenvitix.lidoexpress.utils;

import android.content.Context;

import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.response.AdsResponse;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.retrofit.response.OutletsResponse;
import com.fenvitix.lidoexpress.retrofit.response.SettingsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Fetches the shop's settings, outlets and ads and keeps them in PreferenceUtil, where the screens
 * read them. Each call answers later; a failure keeps what was stored before.
 */
public class SettingsHelper {

    /**
     * The context is kept for the life of the helper and is used again to build the client for
     * every request.
     */
    private Context context;
    private PreferenceUtil preferenceUtil;

    public SettingsHelper(Context context) {
        this.context = context;
        this.preferenceUtil = new PreferenceUtil(context);
    }

    /**
     * A new AppService is created from AppClient for each call rather than being stored.
     */
    private AppService service() {
        return AppClient.getClient(context).create(AppService.class);
    }

    public void getSettings() {
        service().getSettings().enqueue(new StoreCallback<SettingsResponse>() {
            @Override
            void store(SettingsResponse response) {
                preferenceUtil.createSettingsSession(response.getSettings());
            }
        });
    }

    public void getOutlets() {
        service().getOutlets().enqueue(new StoreCallback<OutletsResponse>() {
            @Override
            void store(OutletsResponse response) {
                preferenceUtil.setOutletsToSharedPreferences(response.getOutletList());
            }
        });
    }

    public void getAds() {
        service().getAds().enqueue(new StoreCallback<AdsResponse>() {
            @Override
            void store(AdsResponse response) {
                preferenceUtil.setAdsPreferences(response.getAdsList());
            }
        });
    }

    /**
     * The shared base for the three requests. onResponse calls store only when the body is
     * non-null and success is true, so an answer with success false leaves the earlier stored
     * values in place. onFailure only logs the throwable through Timber.
     */
    private abstract static class StoreCallback<T extends BaseResponse> implements Callback<T> {

        abstract void store(T response);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.body() != null && response.body().isSuccess()) {
                store(response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Timber.d(t);
        }
    }
}
