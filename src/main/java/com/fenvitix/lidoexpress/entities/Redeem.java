/*
 * Records one reward redemption from JSON: reward identifiers, name, image, description, reward
 * point, timestamps and the related outlet. It can pass between components as a Parcel or by Java
 * serialization. writeToParcel and the protected constructor carry all twelve fields in the same
 * order, and the nested Outlet goes through its own Parcelable methods.
 */
package com.fenvitix.lidoexpress.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Redeem implements Parcelable, Serializable {

    @SerializedName("id")
    int id;

    /**
     * Stored as an int, not a boolean; isSuccess returns the raw number, so callers compare it to
     * a value instead of testing it directly.
     */
    @SerializedName("success")
    int success;

    @SerializedName("customer_id")
    int customerId;

    @SerializedName("reward_id")
    int rewardId;

    /**
     * outletId and the nested outlet arrive separately in the JSON; nothing here checks that they
     * agree.
     */
    @SerializedName("outlet_id")
    int outletId;

    @SerializedName("reward_name")
    String rewardName;

    @SerializedName("reward_image")
    String rewardImage;

    @SerializedName("reward_description")
    String rewardDescription;

    @SerializedName("reward_point")
    int rewardPoint;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    /**
     * Parceled with writeParcelable, which records Outlet's class before its fields, and read back
     * with Outlet's class loader; a null outlet comes back as null.
     */
    @SerializedName("outlet")
    Outlet outlet;

    public Redeem() {
    }

    public int getId() {
        return id;
    }

    public int isSuccess() {
        return success;
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public int getOutletId() {
        return outletId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardImage() {
        return rewardImage;
    }

    public String getRewardDescription() {
        return rewardDescription;
    }

    public int getRewardPoint() {
        return rewardPoint;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Outlet getOutlet() {
        return outlet;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the constructor below field for field: five ints, three strings, an
     * int, two strings, then the outlet.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.success);
        dest.writeInt(this.customerId);
        dest.writeInt(this.rewardId);
        dest.writeInt(this.outletId);
        dest.writeString(this.rewardName);
        dest.writeString(this.rewardImage);
        dest.writeString(this.rewardDescription);
        dest.writeInt(this.rewardPoint);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeParcelable(this.outlet, flags);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; changing one side alone shifts
     * every later field.
     */
    protected Redeem(Parcel in) {
        this.id = in.readInt();
        this.success = in.readInt();
        this.customerId = in.readInt();
        this.rewardId = in.readInt();
        this.outletId = in.readInt();
        this.rewardName = in.readString();
        this.rewardImage = in.readString();
        this.rewardDescription = in.readString();
        this.rewardPoint = in.readInt();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.outlet = in.readParcelable(Outlet.class.getClassLoader());
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray allocates typed
     * arrays.
     */
    public static final Parcelable.Creator<Redeem> CREATOR = new Parcelable.Creator<Redeem>() {
        @Override
        public Redeem createFromParcel(Parcel source) {
            return new Redeem(source);
        }

        @Override
        public Redeem[] newArray(int size) {
            return new Redeem[size];
        }
    };
}
