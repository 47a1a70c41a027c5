/*
 * Carries one cart line into the checkout request, with Gson naming the four fields by their
 * SerializedName keys. The Parcelable methods let it be written to a Parcel and read back.
 */
package com.fenvitix.lidoexpress.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One cart line as the checkout request sends it.
 */
public class ProductCheckout implements Parcelable {

    @SerializedName("product_id")
    int productId;

    @SerializedName("quantity")
    int quantity;

    @SerializedName("notes")
    String notes;

    @SerializedName("promo")
    boolean promo;

    public ProductCheckout(int productId, int quantity, String notes, boolean promo) {
        this.productId = productId;
        this.quantity = quantity;
        this.notes = notes;
        this.promo = promo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly: int, int,
        // string, byte. A new field has to be added at the same position in both methods, or the
        // values after it shift.
        dest.writeInt(this.productId);
        dest.writeInt(this.quantity);
        dest.writeString(this.notes);
        // promo is stored as a single byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.promo ? (byte) 1 : (byte) 0);
    }

    protected ProductCheckout(Parcel in) {
        this.productId = in.readInt();
        this.quantity = in.readInt();
        this.notes = in.readString();
        this.promo = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ProductCheckout> CREATOR = new Parcelable.Creator<ProductCheckout>() {
        @Override
        public ProductCheckout createFromParcel(Parcel source) {
            return new ProductCheckout(source);
        }

        @Override
        public ProductCheckout[] newArray(int size) {
            return new ProductCheckout[size];
        }
    };
}
