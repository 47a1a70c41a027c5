/*
 * Asks for fine and coarse location together under REQUEST_LOCATION, so the answer reaches the
 * request-permissions callback with that code.
 */
package com.fenvitix.lidoexpress.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    /**
     * The request code that MapOutletFragment.onRequestPermissionsResult answers.
     */
    public static final int REQUEST_LOCATION = 200;

    public static void askPermissions(Activity activity) {
        // Both checks must fail before anything is asked. If only coarse location is already
        // granted, no request is made.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }
}
