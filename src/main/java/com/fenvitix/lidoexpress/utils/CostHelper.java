/*
 * Ranks outlets by straight-line distance to a customer's coordinates. The public method measures
 * each outlet through the private overload, writes the kilometre value onto the outlet, sorts a
 * copy of the list by that value and returns the first entry.
 */
package com.fenvitix.lidoexpress.utils;

import android.location.Location;
import android.util.Log;

import com.fenvitix.lidoexpress.entities.Outlet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CostHelper {

    /**
     * Location.distanceBetween puts the distance in metres in results[0], and the other slots go
     * unread.
     */
    private double getDistanceBetween(double currentLat, double currentLng, double custLat, double custLng) {
        float[] results = new float[5];
        Location.distanceBetween(currentLat, currentLng, custLat, custLng, results);
        return results[0];
    }

    // Stores each outlet's distance (km) to the customer and returns the nearest outlet.
    public Outlet getDistanceBetween(List<Outlet> outlets, double latCust, double longCust) {
        // The copy holds the same Outlet objects, so setting distances here also changes the
        // caller's outlets, while sorting leaves the caller's list order untouched.
        List<Outlet> tempSortedList = new ArrayList<>();
        tempSortedList.addAll(outlets);
        for (int i = 0; i < outlets.size(); i++) {
            Outlet outlet = outlets.get(i);
            double outletLat = outlet.getAddressLatitude();
            double outletLong = outlet.getAddressLongitude();
            double distance = getDistanceBetween(latCust, longCust, outletLat, outletLong);
            // Converts metres to kilometres, so 2500 m becomes 2.5 km.
            double distanceInKM = distance / 1000;
            tempSortedList.get(i).setDistanceToCostumer(distanceInKM);
            Log.v("DISTANCE_DOUBLE", distance + "");
            Log.v("DISTANCE_IN_KM", distanceInKM + "");
        }

        Collections.sort(tempSortedList, new Comparator<Outlet>() {
            @Override
            public int compare(Outlet lhs, Outlet rhs) {
                return Double.compare(lhs.getDistanceToCostumer(), rhs.getDistanceToCostumer());
            }
        });

        for (int i = 0; i < tempSortedList.size();i++){
            Log.v("DISTANCE_SORTED ", tempSortedList.get(i).getDistanceToCostumer() +"");
        }

        // An empty list throws IndexOutOfBoundsException here, and because Collections.sort is
        // stable, a tie goes to the outlet listed first.
        return tempSortedList.get(0);
    }
}
