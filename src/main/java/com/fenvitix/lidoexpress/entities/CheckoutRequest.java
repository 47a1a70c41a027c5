/*
 * Gathers the address, contact, delivery, payment and product details of a checkout so they can
 * pass between Android components as a Parcel. Callers start from the no-argument constructor and
 * fill it through setters. writeToParcel and the protected Parcel constructor then move every
 * field across in one fixed order, ending with the typed product list, and CREATOR rebuilds
 * instances from that stream.
 */
package com.fenvitix.lidoexpress.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CheckoutRequest implements Parcelable {

    boolean use_customer_address;
    String address;
    int district_id;
    String phone;
    double address_latitude;
    double address_longitude;
    int delivery_price;
    String payment_method;
    boolean verification;
    int outlet_id;


    /**
     * Elements are rebuilt through ProductCheckout.CREATOR, so ProductCheckout has to remain
     * Parcelable.
     */
    List<ProductCheckout> products;

    public CheckoutRequest() {
    }

    public void setUse_customer_address(boolean use_customer_address) {
        this.use_customer_address = use_customer_address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress_latitude(double address_latitude) {
        this.address_latitude = address_latitude;
    }

    public void setAddress_longitude(double address_longitude) {
        this.address_longitude = address_longitude;
    }

    public void setDelivery_price(int delivery_price) {
        this.delivery_price = delivery_price;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setProducts(List<ProductCheckout> products) {
        this.products = products;
    }

    public boolean isUse_customer_address() {
        return use_customer_address;
    }

    public String getAddress() {
        return address;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public String getPhone() {
        return phone;
    }

    public double getAddress_latitude() {
        return address_latitude;
    }

    public double getAddress_longitude() {
        return address_longitude;
    }

    public int getDelivery_price() {
        return delivery_price;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public boolean isVerification() {
        return verification;
    }

    public void setVerification(boolean verification) {
        this.verification = verification;
    }

    public List<ProductCheckout> getProducts() {
        return products;
    }

    public int getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(int outlet_id) {
        this.outlet_id = outlet_id;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in an order that the Parcel constructor must read back identically. Adding,
     * dropping or reordering one write without the matching read shifts every later value. Each
     * boolean goes out as one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.use_customer_address ? (byte) 1 : (byte) 0);
        dest.writeString(this.address);
        dest.writeInt(this.district_id);
        dest.writeString(this.phone);
        dest.writeDouble(this.address_latitude);
        dest.writeDouble(this.address_longitude);
        dest.writeInt(this.delivery_price);
        dest.writeString(this.payment_method);
        dest.writeByte(this.verification ? (byte) 1 : (byte) 0);
        dest.writeInt(this.outlet_id);
        dest.writeTypedList(this.products);
    }

    /**
     * Mirrors writeToParcel step by step. A byte counts as true when it is nonzero, and a product
     * list written as null comes back as null, not as an empty list.
     */
    protected CheckoutRequest(Parcel in) {
        this.use_customer_address = in.readByte() != 0;
        this.address = in.readString();
        this.district_id = in.readInt();
        this.phone = in.readString();
        this.address_latitude = in.readDouble();
        this.address_longitude = in.readDouble();
        this.delivery_price = in.readInt();
        this.payment_method = in.readString();
        this.verification = in.readByte() != 0;
        this.outlet_id = in.readInt();
        this.products = in.createTypedArrayList(ProductCheckout.CREATOR);
    }

    /**
     * Meets the Parcelable contract: createFromParcel delegates to the protected constructor and
     * newArray allocates typed arrays.
     */
    public static final Parcelable.Creator<CheckoutRequest> CREATOR = new Parcelable.Creator<CheckoutRequest>() {
        @Override
        public CheckoutRequest createFromParcel(Parcel source) {
            return new CheckoutRequest(source);
        }

        @Override
        public CheckoutRequest[] newArray(int size) {
            return new CheckoutRequest[size];
        }
    };
}
