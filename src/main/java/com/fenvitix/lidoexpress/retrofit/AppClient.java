/*
 * Builds the single Retrofit instance that every request goes through, and holds shared UI helpers
 * for reporting failures. getClient creates it on the first call, adding two OkHttp interceptors
 * in order: a connectivity check that answers locally when offline, then a step that adds the app
 * and login headers. Later calls return the same instance, so both interceptors keep the context
 * given the first time.
 */
package com.fenvitix.lidoexpress.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppClient {
    /**
     * The shop server; the system property shop.base.url points the app at another one.
     */
    public static final String BASE_URL = System.getProperty("shop.base.url", "http://shop-api.example/");
    public static final String BASE_IMAGE_URL = "http://shop-api.example";

    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    /**
     * Built once by getClient and returned to every caller after that.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient(Context context) {

        // Only the first call builds; the shared builder gets its interceptors here once, and the
        // context from that call stays in the static client.
        if (retrofit==null) {

            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Added first, so an offline request is answered before HeaderInterceptor or the
            // network sees it.
            httpClient.addInterceptor(new InternetCheckInterceptor(context));
            httpClient.addInterceptor(new HeaderInterceptor(context));

            // Retrofit resolves AppService's relative paths, such as api/orders, against BASE_URL,
            // so the base must end with a slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }
        return retrofit;
    }


    /**
     * Shows the message carried by a response in a dialog whose one OK button just closes it.
     */
    public static void showAlertNotSuccess(Activity activity, BaseResponse baseResponse){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(baseResponse.getMessage());
        builder.setTitle(activity.getString(R.string.alert_error_title));

        builder.setPositiveButton(activity.getString(R.string.alert_error_positive_ok), null);
        builder.create().show();
    }

    /**
     * Dismisses the dialog if one is given, then reports the failure unless the call was
     * cancelled: a timeout or a ConnectException gets a toast, and anything else is only printed
     * to the log.
     */
    static public void showToastFailure(Activity activity,  Call call, Throwable t, ProgressDialog progressDialog){

        if (progressDialog!=null) {
            progressDialog.dismiss();
        }

        if (!call.isCanceled()) {
            if (t instanceof SocketTimeoutException) {
                Toast.makeText(activity, activity.getString(R.string.error_timeout), Toast.LENGTH_SHORT).show();
            } else if(t instanceof ConnectException){
                Toast.makeText(activity, "You have no internet connection", Toast.LENGTH_SHORT).show();
            } else {
                t.printStackTrace();
            }
        }

    }

    /**
     * Answers with a local error response instead of calling the server when there is no network.
     */
    private static class InternetCheckInterceptor implements Interceptor {

        Context context;

        public InternetCheckInterceptor(Context context){
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            // Replies with code 200 so DCSSimpleCallback hands the body to the caller's onSuccess;
            // the body is a BaseResponse built with false and the error_internet text, and the
            // request never leaves the device.
            if (!isConnected) {
                BaseResponse baseResponse = new BaseResponse(false, context.getString(R.string.error_internet));
                String json = new Gson().toJson(baseResponse);

                return new Response.Builder()
                        .code(200)
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_0)
                        .body(ResponseBody.create(MediaType.parse("application/json"), json))
                        .message("OK")
                        .build();
            }else{
                return chain.proceed(chain.request());
            }
        }
    }

        /**
         * Adds the JSON and platform headers to each request, plus the stored customer's id and
         * token when PreferenceUtil reports a login.
         */
        private static class HeaderInterceptor implements Interceptor {
        Context context;

        public HeaderInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            okhttp3.Request.Builder newRequest = chain.request().newBuilder()
                    .header("Content-Type", "application/json")
                    .header("from", "android");

            PreferenceUtil preferenceUtil = new PreferenceUtil(context);

            if (preferenceUtil.isLoggedIn()) {
                // header() replaces any value already set under that name, so for
                // AppService.checkout, which also passes an id header, this stored id is the one
                // sent while logged in.
                newRequest.header("id", String.valueOf(preferenceUtil.getCustomer().getId()));
                newRequest.header("token", preferenceUtil.getCustomer().getToken());
            }

            return chain.proceed(newRequest.build());
        }

    }
}
