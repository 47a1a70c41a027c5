/*
 * Describes an outlet as returned in JSON, with location, contact, district and timestamp fields.
 * It can move between Android components either as a Parcel or through Java serialization. Gson
 * fills the annotated fields, and the distance field is set through its own setter. writeToParcel
 * and the protected Parcel constructor move all fourteen fields in one shared order, and CREATOR
 * connects that constructor to the Parcelable machinery.
 */
package com.fenvitix.lidoexpress.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Outlet implements Parcelable, Serializable {

    @SerializedName("id")
    int id;

    @SerializedName("code")
    String code;

    @SerializedName("name")
    String name;

    @SerializedName("address")
    String address;

    @SerializedName("address_latitude")
    double addressLatitude;

    @SerializedName("address_longitude")
    double addressLongitude;

    @SerializedName("district_id")
    int districtId;

    @SerializedName("phone")
    String phone;

    @SerializedName("email")
    String email;

    /**
     * Timestamps stay as the raw strings from the JSON; nothing here parses them.
     */
    @SerializedName("deleted_at")
    String deletedAt;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    /**
     * The nested district is parceled with writeParcelable, so District has to implement
     * Parcelable for this class to compile.
     */
    @SerializedName("district")
    District district;

    double distanceToCostumer;

    public Outlet() {
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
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

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public District getDistrict() {
        return district;
    }

    public double getDistanceToCostumer() {
        return distanceToCostumer;
    }

    public void setDistanceToCostumer(double distanceToCostumer) {
        this.distanceToCostumer = distanceToCostumer;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor. Strings may be null, and
     * writeParcelable records the district's class before its contents, so a null district comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeDouble(this.addressLatitude);
        dest.writeDouble(this.addressLongitude);
        dest.writeInt(this.districtId);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.deletedAt);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeParcelable(this.district, flags);
        dest.writeDouble(this.distanceToCostumer);
    }

    /**
     * Reads back in exactly the writing order. The district is read with District's class loader
     * so its class can be resolved while unparceling.
     */
    protected Outlet(Parcel in) {
        this.id = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.addressLatitude = in.readDouble();
        this.addressLongitude = in.readDouble();
        this.districtId = in.readInt();
        this.phone = in.readString();
        this.email = in.readString();
        this.deletedAt = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.district = in.readParcelable(District.class.getClassLoader());
        this.distanceToCostumer = in.readDouble();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray allocates typed arrays
     * for parceled arrays.
     */
    public static final Parcelable.Creator<Outlet> CREATOR = new Parcelable.Creator<Outlet>() {
        @Override
        public Outlet createFromParcel(Parcel source) {
            return new Outlet(source);
        }

        @Override
        public Outlet[] newArray(int size) {
            return new Outlet[size];
        }
    };
}
