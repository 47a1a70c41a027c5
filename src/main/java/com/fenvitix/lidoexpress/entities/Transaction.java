/*
 * Holds one order record that Gson decodes from JSON, using the keys in the @SerializedName
 * annotations, and lets Android pass that record between components as a Parcelable. Fields are
 * package-private and exposed only through getters, so values come either from Gson or from the
 * Parcel constructor. writeToParcel and the Parcel constructor form a pair: each writes or reads
 * the same fields in the same order, and CREATOR is the entry point the platform uses to rebuild
 * the object.
 */
package com.fenvitix.lidoexpress.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Transaction implements Parcelable {

    @SerializedName("id")
    int id;

    @SerializedName("customer_id")
    int customerId;

    @SerializedName("status")
    int status;

    @SerializedName("use_customer_address")
    String useCustomerAddress;

    @SerializedName("address")
    String address;

    /**
     * Gson leaves a primitive at its Java default when its key is absent, so a missing latitude or
     * longitude reads as 0.0, and missing int fields read as 0.
     */
    @SerializedName("address_latitude")
    double addressLatitude;

    @SerializedName("address_longitude")
    double addressLongitude;

    @SerializedName("district_id")
    int districtId;

    @SerializedName("phone")
    String phone;

    @SerializedName("payment_method")
    String paymentMethod;

    @SerializedName("reject_notes")
    String rejectNotes;

    @SerializedName("total_item")
    int totalItem;

    /**
     * The price fields are stored exactly as received; nothing here recomputes totalPrice from
     * totalItemPrice and deliveryPrice.
     */
    @SerializedName("total_item_price")
    int totalItemPrice;

    @SerializedName("delivery_price")
    int deliveryPrice;

    @SerializedName("total_price")
    int totalPrice;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    /**
     * Filled by Gson from the "order_items" array and carried in the parcel.
     */
    @SerializedName("order_items")
    List<OrderItem> orderItemList;

    /**
     * Gson needs this no-arg constructor to create the instance before it fills the fields.
     */
    public Transaction() {
    }

    public int getId() {
        return id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getStatus() {
        return status;
    }

    public String getUseCustomerAddress() {
        return useCustomerAddress;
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

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getRejectNotes() {
        return rejectNotes;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public int getTotalItemPrice() {
        return totalItemPrice;
    }

    public int getDeliveryPrice() {
        return deliveryPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns the held list itself, so changes a caller makes show up in this object. After Gson
     * it may be null if the key was absent, but after a parcel round trip it is an ArrayList.
     */
    public List<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel is an untyped sequence, so this order must match the Parcel constructor exactly.
        // Swapping two writeInt calls here would silently swap the values on the reading side.
        dest.writeInt(this.id);
        dest.writeInt(this.customerId);
        dest.writeInt(this.status);
        // writeString accepts null, and readString gives null back, so nullable text fields
        // survive the round trip.
        dest.writeString(this.useCustomerAddress);
        dest.writeString(this.address);
        dest.writeDouble(this.addressLatitude);
        dest.writeDouble(this.addressLongitude);
        dest.writeInt(this.districtId);
        dest.writeString(this.phone);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.rejectNotes);
        dest.writeInt(this.totalItem);
        dest.writeInt(this.totalItemPrice);
        dest.writeInt(this.deliveryPrice);
        dest.writeInt(this.totalPrice);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        // The list's elements are written by value, so each OrderItem must be something Parcel can
        // write.
        dest.writeList(this.orderItemList);
    }

    /**
     * Reached through CREATOR. A fresh ArrayList is created before readList fills it, so the
     * rebuilt object's list is never null.
     */
    protected Transaction(Parcel in) {
        this.id = in.readInt();
        this.customerId = in.readInt();
        this.status = in.readInt();
        this.useCustomerAddress = in.readString();
        this.address = in.readString();
        this.addressLatitude = in.readDouble();
        this.addressLongitude = in.readDouble();
        this.districtId = in.readInt();
        this.phone = in.readString();
        this.paymentMethod = in.readString();
        this.rejectNotes = in.readString();
        this.totalItem = in.readInt();
        this.totalItemPrice = in.readInt();
        this.deliveryPrice = in.readInt();
        this.totalPrice = in.readInt();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.orderItemList = new ArrayList<OrderItem>();
        // The OrderItem class loader lets the parcel find the element classes when it rebuilds the
        // list.
        in.readList(this.orderItemList, OrderItem.class.getClassLoader());
    }

    /**
     * The platform looks this field up by the exact name CREATOR, so it must stay public, static
     * and final.
     */
    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
