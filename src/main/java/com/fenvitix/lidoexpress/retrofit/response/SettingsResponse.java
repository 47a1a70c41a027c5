/*
 * Gson maps the response's "data" object to Settings, which PreferenceUtil can store as JSON
 * through createSettingsSession.
 */
package com.fenvitix.lidoexpress.retrofit.response;

import com.fenvitix.lidoexpress.entities.Settings;
import com.google.gson.annotations.SerializedName;

public class SettingsResponse extends BaseResponse {

    @SerializedName("data")
    Settings settings;


    public Settings getSettings() {
        return settings;
    }
}
