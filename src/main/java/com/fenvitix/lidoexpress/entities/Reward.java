/*
 * Holds a reward entry from the server's JSON: id, name, point value, description and image. It
 * has no setters, so the fields are set only by Gson or by the Parcel constructor. Being
 * Parcelable lets it be passed inside a Bundle.
 */
package com.fenvitix.lidoexpress.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Reward implements Parcelable {

    @SerializedName("id")
    int id;

    @SerializedName("name")
    String name;

    @SerializedName("point")
    int point;

    @SerializedName("description")
    String description;

    @SerializedName("image")
    String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order the Parcel constructor reads them: id, name, point,
        // description, image. Both methods must change together, or each value is read into the
        // wrong field.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.point);
        dest.writeString(this.description);
        dest.writeString(this.image);
    }

    protected Reward(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.point = in.readInt();
        this.description = in.readString();
        this.image = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild single Reward objects and Reward arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
