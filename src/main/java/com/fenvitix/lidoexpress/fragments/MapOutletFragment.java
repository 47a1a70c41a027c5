/*
 * Shows the stored outlets as markers on a Google map. onCreateView loads the outlet list from
 * PreferenceUtil, asks for permissions, finds the child SupportMapFragment and requests the map
 * asynchronously. When the map is ready, onMapReady centers the camera on the first outlet, adds
 * one marker per outlet and turns on the my-location layer when fine location is granted. Results
 * of the location permission request lead to getCurrentLocation, which stores the device's last
 * known position, or a fixed fallback, in addressLatLng.
 */
package com.fenvitix.lidoexpress.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.entities.Outlet;
import com.fenvitix.lidoexpress.utils.PermissionUtil;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MapOutletFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Child map fragment declared in fragment_map_outlet; onCreateView must find it before
     * initializeMap runs.
     */
    SupportMapFragment mapsFragment;
    /**
     * Set by getCurrentLocation to the last known device position or to the fixed fallback
     * coordinates.
     */
    LatLng addressLatLng;
    String address;
    double latitude;
    double longitude;
    Geocoder geocoder;
    Customer customer;
    public static final String KEY_OUTLET = "outlet";
    /**
     * Outlets to draw; onCreateView replaces this list with the one from PreferenceUtil, and
     * onMapReady reads it.
     */
    List<Outlet> outletArrayList = new ArrayList<>();

    /**
     * Stores the given outlets in the arguments Bundle under KEY_OUTLET as a parcelable list.
     */
    public static MapOutletFragment newInstance(ArrayList<Outlet> outletArrayList){
        Bundle args = new Bundle();
        MapOutletFragment fragment = new MapOutletFragment();
        args.putParcelableArrayList(KEY_OUTLET, outletArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The casts and getSupportActionBar calls are unchecked, so the host must be an
     * AppCompatActivity with a support action bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.map_outlet));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        View  view = inflater.inflate(R.layout.fragment_map_outlet, container, false);

        outletArrayList = new PreferenceUtil(getActivity()).getOutletsFromSharedPreferences();

        // Permissions are requested through PermissionUtil before the map is requested.
        PermissionUtil.askPermissions(getActivity());

        // The R.id.map fragment is inflated with this fragment's layout, so on every API level it
        // is registered in the child manager; elsewhere mapsFragment would be null and
        // initializeMap would throw.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mapsFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mapsFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        } else {
            mapsFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }
        initializeMap();

        return view;
    }

    /**
     * getMapAsync registers this fragment as the callback, so all map work waits for onMapReady
     * rather than running here.
     */
    private void initializeMap() {
        mapsFragment.getMapAsync(this);
    }

    /**
     * Adds one marker at the point's coordinates, titled with the outlet name shown in its info
     * window.
     */
    private void drawMarker(GoogleMap googleMap, LatLng point, String name) {
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(point.latitude, point.longitude))
                .title(name));
    }

    /**
     * The camera goes to the first outlet at zoom level 13, so the list must hold at least one
     * outlet; with zero outlets get(0) throws. After that, every outlet gets its own marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(outletArrayList.get(0).getAddressLatitude(), outletArrayList.get(0).getAddressLongitude()), 13));

        for (Outlet outlet : outletArrayList) {
            drawMarker(googleMap, new LatLng(outlet.getAddressLatitude(), outlet.getAddressLongitude()), outlet.getName());
        }

        // The my-location layer is enabled only on API 23 and higher with fine location granted;
        // below API 23 it stays off even when the permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * With neither fine nor coarse permission held, this only asks again. Otherwise it picks the
     * best provider by Criteria with enabledOnly false, so a disabled provider can be chosen. Its
     * last known fix becomes addressLatLng, and the fixed coordinates are used when there is no
     * fix.
     */
    private void getCurrentLocation(){
        Timber.d("get current location");
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Getting Current Location
        Criteria criteria = new Criteria();

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.askPermissions(getActivity());
        }else {
            Location location = locationManager.getLastKnownLocation(locationManager
                    .getBestProvider(criteria, false));

            if (location != null) {
                Timber.d("location not null");
                addressLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            }else{
                Timber.d("location null");
                addressLatLng = new LatLng(-7.2398133, 109.8513218);
            }
        }
    }


    /**
     * Each entry in the result triggers its own decision, and allowed keeps its value across
     * entries it does not recognize. Example: FINE and COARSE both granted call getCurrentLocation
     * twice. FINE denied and COARSE granted first asks again, then gets the location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled; results for any other code are ignored.
        switch (requestCode) {
            case PermissionUtil.REQUEST_LOCATION:
                boolean allowed = false;
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    int grantResult = grantResults[i];
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        allowed = grantResult == PackageManager.PERMISSION_GRANTED;
                    } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        allowed = grantResult == PackageManager.PERMISSION_GRANTED;
                    }

                    if (allowed) {
                        getCurrentLocation();
                    }else { // location permission denied, ask again
                        PermissionUtil.askPermissions(getActivity());
                    }
                }
                break;
        }
    }
}
