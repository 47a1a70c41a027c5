/*
 * Keeps the app's session data and cached data in one private SharedPreferences file named by
 * PREF_NAME. Objects such as the customer, cart, outlets, settings and ads are stored as Gson JSON
 * strings under the TAG_ keys and parsed back when read, while flags and plain strings are stored
 * directly. Every write goes through the single editor made in the constructor and ends with
 * commit(), which writes synchronously, and its boolean result is ignored.
 */
package com.fenvitix.lidoexpress.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvitix.lidoexpress.entities.Ads;
import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.entities.Outlet;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.entities.Settings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PreferenceUtil {

    SharedPreferences pref;
    /**
     * The editor is created once and reused, and each setter puts its values and commits them
     * together.
     */
    SharedPreferences.Editor editor;
    Context _context;

    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "lidoexpress";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String FIRST_INSTALL = "firstInstall";
    public static final String TAG_REMEMBER_PASSWORD = "rememberPassword";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_PASSWORD = "password";
    public static final String TAG_SETTINGS = "settings";
    public static final String TAG_CUSTOMER = "customer";
    public static final String TAG_CART = "cart";
    public static final String TAG_OUTLET = "outlet";
    public static final String TAG_LANGUAGE = "language";
    public static final String TAG_KEYWORD = "keyword";
    public static final String TAG_ADS = "ads";
    public static final String TAG_TOKEN_FCM = "token_fcm";

    public PreferenceUtil(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Sets the login flag and the customer JSON in one commit, so isLoggedIn and getCustomer
     * agree.
     */
    public void createLoginSession(Customer customer) {
        Gson gson = new Gson();
        String customerJson = gson.toJson(customer);
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(TAG_CUSTOMER, customerJson);
        editor.commit();
    }

    /**
     * Replaces only the customer JSON and leaves the login flag as it is.
     */
    public void updateUserSession(Customer customer) {
        Gson gson = new Gson();
        String customerJson = gson.toJson(customer);
        editor.putString(TAG_CUSTOMER, customerJson);
        editor.commit();
    }

    public Customer getCustomer() {
        Gson gson = new Gson();
        // When nothing is stored, the empty default makes Gson return null, so callers get null
        // before the first login or after logout.
        String customerJson = pref.getString(TAG_CUSTOMER, "");
        return gson.fromJson(customerJson, Customer.class);
    }

    public void setCartToSharedPreferences(List<Product> productList) {
        Gson gson = new Gson();
        String jsonCart = gson.toJson(productList);
        editor.putString(TAG_CART, jsonCart);
        editor.commit();
    }

    public List<Product> getCartFromSharedPreferences() {
        Gson gson = new Gson();
        String jsonCart = pref.getString(TAG_CART, "");
        // The anonymous TypeToken keeps the List<Product> element type, so Gson builds Product
        // objects and not generic maps.
        Type typeCart = new TypeToken<List<Product>>() {
        }.getType();
        // Returns null when no cart has been saved.
        return gson.fromJson(jsonCart, typeCart);
    }

    public void setOutletsToSharedPreferences(List<Outlet> outletList) {
        Gson gson = new Gson();
        String jsonOutlet = gson.toJson(outletList);
        editor.putString(TAG_OUTLET, jsonOutlet);
        editor.commit();
    }

    public List<Outlet> getOutletsFromSharedPreferences() {
        Gson gson = new Gson();
        String jsonOutlet = pref.getString(TAG_OUTLET, "");
        // Follows the same pattern as the cart and stays null until setOutletsToSharedPreferences
        // has run.
        Type outletType = new TypeToken<List<Outlet>>() {
        }.getType();
        return gson.fromJson(jsonOutlet, outletType);
    }

    public void createSettingsSession(Settings setting) {
        Gson gson = new Gson();
        String settingJson = gson.toJson(setting);
        editor.putString(TAG_SETTINGS, settingJson);
        editor.commit();
    }

    public Settings getSettings() {
        Gson gson = new Gson();
        String settingJson = pref.getString(TAG_SETTINGS, "");
        return gson.fromJson(settingJson, Settings.class);
    }

    /**
     * Removes only the login flag and the customer, so the cart, outlets, settings, remembered
     * credentials and other keys survive logout.
     */
    public void logoutUser() {
        editor.remove(IS_LOGIN);
        editor.remove(TAG_CUSTOMER);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setTokenFCM(String token) {
        editor.putString(TAG_TOKEN_FCM, token);
        editor.commit();
    }

    public String getTokenFCM() {
        return pref.getString(TAG_TOKEN_FCM, "");
    }

    /**
     * All three values are written whatever remember is, and isRemember reads back only the flag.
     */
    public void setRememberPassword(boolean remember, String username, String password) {
        editor.putBoolean(TAG_REMEMBER_PASSWORD, remember);
        editor.putString(TAG_USERNAME, username);
        editor.putString(TAG_PASSWORD, password);
        editor.commit();
    }

    public void setLastKeywordSearch(String keyword) {
        editor.putString(TAG_KEYWORD, keyword);
        editor.commit();
    }

    public String getLastKeywordSearch() {
        // Unlike the other string getters, this one defaults to null, so a search that was never
        // saved reads as null.
        return pref.getString(TAG_KEYWORD, null);
    }

    public boolean isRemember() {
        return pref.getBoolean(TAG_REMEMBER_PASSWORD, false);
    }

    public String getUsername() {
        return pref.getString(TAG_USERNAME, "");
    }

    public String getPassword() {
        return pref.getString(TAG_PASSWORD, "");
    }

    public String getLanguage() {
        // Defaults to "bahasa" until setLanguage is called.
        return pref.getString(TAG_LANGUAGE, "bahasa");
    }

    public void setLanguage(String language) {
        editor.putString(TAG_LANGUAGE, language);
        editor.commit();
    }

    public void setAdsPreferences(List<Ads> adsList) {
        Gson gson = new Gson();
        String jsonAds = gson.toJson(adsList);
        editor.putString(TAG_ADS, jsonAds);
        editor.commit();
    }

    public List<Ads> getAdsPreferences() {
        Gson gson = new Gson();
        String jsonAds = pref.getString(TAG_ADS, "");
        Type adsType = new TypeToken<List<Ads>>() {
        }.getType();
        // Returns null when no ads were cached, as the other JSON getters do.
        return gson.fromJson(jsonAds, adsType);
    }

    public boolean isFirstInstall(){
        // Stays true until setFirstInstall(false) is committed.
        return pref.getBoolean(FIRST_INSTALL, true);
    }

    public void setFirstInstall(boolean sts){
        editor.putBoolean(FIRST_INSTALL, sts);
        editor.commit();
    }
}
