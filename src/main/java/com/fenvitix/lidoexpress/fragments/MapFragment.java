/*
 * Shows a map on which the user picks a point, with the address argument shown as the header text
 * and used as the marker title. If coordinates were passed, the map centres on them at zoom 15
 * with a marker; otherwise it centres on the first stored outlet at zoom 13. A tap sends the
 * latitude and longitude to the host activity, which must implement PassDataMap, and pops this
 * fragment.
 */
package com.fenvitix.lidoexpress.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Outlet;
import com.fenvitix.lidoexpress.interfaces.PassDataMap;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map over the checkout form to pick the delivery point. The tapped point goes to the activity
 * through PassDataMap, then the map closes.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {

    private static final String KEY_ADDRESS = "address";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    public static MapFragment newInstance(String address, double latitude, double longitude) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ADDRESS, address);
        args.putDouble(KEY_LATITUDE, latitude);
        args.putDouble(KEY_LONGITUDE, longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ((TextView) view.findViewById(R.id.address_textview)).setText(getArguments().getString(KEY_ADDRESS));
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng picked = new LatLng(getArguments().getDouble(KEY_LATITUDE), getArguments().getDouble(KEY_LONGITUDE));
        // A zero in either coordinate counts as no point, for example the 0.0 defaults of an unset
        // location. A point lying exactly on latitude 0 or longitude 0 takes the same outlet
        // branch.
        if (picked.latitude != 0 && picked.longitude != 0) {
            googleMap.addMarker(new MarkerOptions().position(picked).title(getArguments().getString(KEY_ADDRESS)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(picked, 15));
        } else {
            // No point yet: the map starts at the first outlet, in the area the shop serves.
            Outlet outlet = new PreferenceUtil(getActivity()).getOutletsFromSharedPreferences().get(0);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(outlet.getAddressLatitude(), outlet.getAddressLongitude()), 13));
        }
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                ((PassDataMap) getActivity()).passDataMap(latLng.latitude, latLng.longitude);
                // The screen closes right after the coordinates are handed over, so a single tap
                // both picks the point and returns.
                getFragmentManager().popBackStack();
            }
        });
    }
}
