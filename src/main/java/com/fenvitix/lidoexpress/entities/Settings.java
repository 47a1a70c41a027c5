/*
 * Holds settings decoded from JSON: text blocks, contact details, delivery and order amounts,
 * point values, a radius, a verification price and an audio reference. Gson fills every field, and
 * each is read through a getter.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

public class Settings {

    @SerializedName("jumbotron")
    String jumbotron;

    /**
     * Amounts are plain ints exactly as sent; no unit or currency conversion happens here.
     */
    @SerializedName("delivery_price")
    int deliveryPrice;

    @SerializedName("min_order")
    int minOrder;

    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    @SerializedName("about_us")
    String aboutUs;

    @SerializedName("term_of_use")
    String termOfUse;

    @SerializedName("help")
    String help;

    @SerializedName("point_quantity")
    int pointQuantity;

    /**
     * pointQuantity and pointPrice are kept as two separate values; combining them is left to
     * callers.
     */
    @SerializedName("point_price")
    int pointPrice;

    @SerializedName("max_radius")
    int maxRadius;

    @SerializedName("verification_price")
    int verificationPrice;

    /**
     * The field name audio differs from its JSON key login_audio, so searching for the key finds
     * only this annotation.
     */
    @SerializedName("login_audio")
    String audio;

    public String getAudio() {
        return audio;
    }

    public String getJumbotron() {
        return jumbotron;
    }

    public int getDeliveryPrice() {
        return deliveryPrice;
    }

    public int getMinOrder() {
        return minOrder;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public String getTermOfUse() {
        return termOfUse;
    }

    public String getHelp() {
        return help;
    }

    public int getPointQuantity() {
        return pointQuantity;
    }

    public int getPointPrice() {
        return pointPrice;
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public int getVerificationPrice() {
        return verificationPrice;
    }
}
