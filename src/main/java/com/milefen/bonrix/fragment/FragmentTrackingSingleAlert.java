/*
 * Shows an alert's vehicle name and address as text and marks the alert's position on a map.
 * onCreateView sets the text and asks the child map fragment for its map. onMapReady then parses
 * "latlong" and zooms to it.
 */
package com.milefen.bonrix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.milefen.bonrix.R;
import com.milefen.bonrix.activity.HomeActivity;

/**
 * The place of an alert on the map. Its arguments come from the alert row: "latlong" as "lat,lng",
 * "dname" and "address".
 */
public class FragmentTrackingSingleAlert extends BaseFragment implements OnMapReadyCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tracking_alert, container, false);
        ((HomeActivity) getActivity()).textViewToolBarTitle.setText("Alert");
        // Missing arguments give an empty bundle, so the text becomes an empty name and address
        // around the line break.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) rootView.findViewById(R.id.txtAlertPlace)).setText(args.getString("dname", "") + "\n" + args.getString("address", ""));
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapAlert)).getMapAsync(this);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        String latlong = getArguments() != null ? getArguments().getString("latlong", "") : "";
        try {
            String[] parts = latlong.split(",");
            // For "12.5, 77.25", splitting and trimming give latitude 12.5 and longitude 77.25. An
            // empty or malformed value throws a RuntimeException that is caught below, leaving the
            // map without a marker.
            LatLng place = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            googleMap.addMarker(new MarkerOptions().position(place).title(getArguments().getString("dname", "")));
            // Zooms to level 15 around the place, animating over 2000 ms with no completion
            // callback.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place, 15.0f), 2000, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
