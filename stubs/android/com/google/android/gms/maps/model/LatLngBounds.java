/*
 * Stand-in for the Google Maps Android API (play-services-maps), which needs Google Play services on
 * the phone to draw a map or call back. Only the members the app calls; it keeps what the app gives
 * it so that a run can see it, and draws nothing.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class LatLngBounds {
    public static final class Builder {
        private final List<LatLng> points = new ArrayList<LatLng>();

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }
    }
}
