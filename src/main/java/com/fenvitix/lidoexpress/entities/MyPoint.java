/*
 * Holds a point summary from JSON: a total, a list of point entries and a list of redeems, each
 * exposed through a getter only.
 */
package com.fenvitix.lidoexpress.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyPoint implements Serializable {

    @SerializedName("total_point")
    int totalPoint;

    @SerializedName("points")
    List<Point> points;

    @SerializedName("redeems")
    List<Redeem> redeems;

    public int getTotalPoint() {
        return totalPoint;
    }

    public List<Point> getPoints() {
        return points;
    }

    public List<Redeem> getRedeems() {
        return redeems;
    }
}
