/*
 * Carries the profile fields that Gson maps from the server keys named in the annotations. Being
 * Serializable lets it travel as an intent extra, which is how EditProfileActivity receives it.
 * Only some fields have setters, and EditProfileActivity changes only those it edits before
 * sending the object back.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in customer as the server sends it; stored in PreferenceUtil and sent back whole to
 * the profile endpoints, where the fields left null are not changed.
 */
public class Customer implements Serializable {

    /**
     * Numeric fields are primitives, so a missing key leaves them at 0, or 0.0 for the
     * coordinates.
     */
    @SerializedName("id")
    int id;

    @SerializedName("customer_id")
    String customerId;

    @SerializedName("name")
    String name;

    @SerializedName("birthday")
    String birthday;

    @SerializedName("birthplace")
    String birthplace;

    @SerializedName("gender")
    String gender;

    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    @SerializedName("address")
    String address;

    @SerializedName("id_number")
    String idNumber;

    @SerializedName("id_type")
    String idType;

    /**
     * Has a setter, unlike the id, token and coordinates, which are only read.
     */
    @SerializedName("status")
    int status;

    @SerializedName("token")
    String token;

    @SerializedName("address_latitude")
    double addressLatitude;

    @SerializedName("address_longitude")
    double addressLongitude;

    /**
     * Compared with District ids to choose the profile spinner's entry; 0 when the server sends no
     * district.
     */
    @SerializedName("district_id")
    int districtId;

    public int getId() {
        return id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public double getAddressLatitude() {
        return addressLatitude;
    }

    public double getAddressLongitude() {
        return addressLongitude;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }
}
