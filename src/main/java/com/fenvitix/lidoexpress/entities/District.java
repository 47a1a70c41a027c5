/*
 * Holds a district id and name filled by Gson. EditProfileActivity matches these ids against the
 * customer's district. The parcel is written and read in the same order, int then string.
 */
package com.fenvitix.lidoexpress.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class District implements Parcelable, Serializable {

    @SerializedName("id")
    int id;

    @SerializedName("name")
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected District(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android uses this creator to rebuild districts, and arrays of them, through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<District> CREATOR = new Parcelable.Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
            return new District(source);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };
}
