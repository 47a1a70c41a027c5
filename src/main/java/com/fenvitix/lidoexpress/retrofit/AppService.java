/*
 * Declares the shop server's REST endpoints for Retrofit. Each method maps to one relative path
 * under AppClient.BASE_URL and returns a Call that the caller enqueues, as TransactionsFragment
 * does with a DCSSimpleCallback. Parameters become form fields, query strings, path segments, JSON
 * bodies or headers according to their annotations. Login headers are not declared here because
 * AppClient's header interceptor adds them to every request.
 */
package com.fenvitix.lidoexpress.retrofit;

import com.fenvitix.lidoexpress.entities.Cart;
import com.fenvitix.lidoexpress.entities.CheckoutRequest;
import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.entities.Membership;
import com.fenvitix.lidoexpress.entities.Message;
import com.fenvitix.lidoexpress.entities.Suggestion;
import com.fenvitix.lidoexpress.retrofit.response.AdsResponse;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.retrofit.response.CartResponse;
import com.fenvitix.lidoexpress.retrofit.response.CatalogResponse;
import com.fenvitix.lidoexpress.retrofit.response.DistrictsResponse;
import com.fenvitix.lidoexpress.retrofit.response.LoginResponse;
import com.fenvitix.lidoexpress.retrofit.response.MessagesResponse;
import com.fenvitix.lidoexpress.retrofit.response.MyPointResponse;
import com.fenvitix.lidoexpress.retrofit.response.OutletsResponse;
import com.fenvitix.lidoexpress.retrofit.response.ProductsResponse;
import com.fenvitix.lidoexpress.retrofit.response.RedeemResponse;
import com.fenvitix.lidoexpress.retrofit.response.RewardsResponse;
import com.fenvitix.lidoexpress.retrofit.response.SettingsResponse;
import com.fenvitix.lidoexpress.retrofit.response.TransansactionsDetailResponse;
import com.fenvitix.lidoexpress.retrofit.response.TransansactionsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppService {

    @FormUrlEncoded
    @POST("api/login")
    Call<LoginResponse> login(@Field("username") String username, @Field("password") String password, @Field("firebase_token") String firebase_token);

    @GET("api/ads")
    Call<AdsResponse> getAds();

    @FormUrlEncoded
    @POST("api/checktokencustomer")
    Call<BaseResponse> checkToken(@Field("customer_id") String customerId, @Field("token") String token);


    @GET("api/products")
    Call<ProductsResponse> getProducts();

    @GET("api/products")
    Call<ProductsResponse> getProductsByIds(@Query("ids") String ids);

    @GET("api/orders")
    Call<TransansactionsResponse> getTransactions();

    /**
     * The order id fills the path, so getDetailTransaction(42) requests api/orders/42.
     */
    @GET("api/orders/{order_id}")
    Call<TransansactionsDetailResponse> getDetailTransaction(@Path("order_id") int orderId);

    @GET("api/catalog")
    Call<CatalogResponse> getCatalog();

    @GET("api/products")
    Call<ProductsResponse> sortProducts(@Query("sort_by") String sortBy, @Query("order") String order);

    @GET("api/products")
    Call<ProductsResponse> filterProducts(@Query("category_id") int category_id);

    /**
     * category_id is an int, so it is always sent; only the two String parameters can be left out
     * by passing null.
     */
    @GET("api/products")
    Call<ProductsResponse> sortFilteredProducts(@Query("category_id") int category_id, @Query("sort_by") String sortBy, @Query("order") String order);

    @GET("api/products")
    Call<ProductsResponse> searchProducts(@Query("q") String query);

    /**
     * The Customer object is written as JSON by the Gson converter that AppClient installs.
     */
    @POST("api/register")
    Call<BaseResponse> register(@Body Customer customer);

    @GET("api/getalldistrict")
    Call<DistrictsResponse> getDistricts();

    @FormUrlEncoded
    @POST("api/changepassword")
    Call<BaseResponse> changePassword(@Field("old_password") String oldPassword, @Field("new_password") String newPassword, @Field("conf_password") String confirmPassword);

    @POST("api/resetpassword")
    Call<BaseResponse> resetPassword(@Body Customer customer);

    @GET("api/points")
    Call<MyPointResponse> getPoints();

    @GET("api/rewards")
    Call<RewardsResponse> getRewards();

    @POST("api/verify")
    Call<BaseResponse> verifyMember(@Body Membership membership);

    /**
     * This explicit id header is replaced by HeaderInterceptor's own id header whenever a customer
     * is logged in.
     */
    @POST("api/checkout")
    Call<BaseResponse> checkout(@Header("id") int idCustomer, @Body CheckoutRequest checkoutRequest);

    @POST("api/editprofile")
    Call<BaseResponse> editProfile(@Body Customer customer);

    /**
     * Takes the same payload as editProfile but is answered with a LoginResponse instead of a
     * BaseResponse.
     */
    @POST("api/editprofiles")
    Call<LoginResponse> editProfiles(@Body Customer customer);

    @GET("api/outlets")
    Call<OutletsResponse> getOutlets();

    @GET("api/settings")
    Call<SettingsResponse> getSettings();

    @GET("api/messages")
    Call<MessagesResponse> getMessages();

    @POST("api/messages")
    Call<BaseResponse> sendMessage(@Body Message message);

    @FormUrlEncoded
    @POST("api/orders/rejectItem")
    Call<BaseResponse> rejectItem(@Field("order_id") int orderId, @Field("reject_item") int rejectItem);

    @POST("api/suggestion")
    Call<BaseResponse> suggestion(@Body Suggestion suggestion);

    @FormUrlEncoded
    @POST("api/firebase-token")
    Call<BaseResponse> updateTokenFirebase(@Field("firebase-token") String firebaseToken);

    @POST("api/check_cart")
    Call<CartResponse> checkCart(@Body Cart cartPayload);

    /**
     * The redeem calls put their ids in the URL query even though they are POSTs, so these
     * requests send no data in the body.
     */
    @POST("api/redeem_step_1")
    Call<RedeemResponse> redeemStep1(@Query("reward_id") int rewardId);

    /**
     * Step two is keyed by redeem_id and an outlet code, not by the reward id that step one takes.
     */
    @POST("api/redeem_step_2")
    Call<RedeemResponse> redeemStep2(@Query("redeem_id") int redeemId, @Query("outlet_code") String outletCode);

    @GET("api/check_redeem")
    Call<RedeemResponse> cekRedeem();

    @POST("api/cancel_redeem")
    Call<BaseResponse> cancelRedeem(@Query("redeem_id") int redeemId);
}
