/*
 * Stand-in for the Google Maps Android API (play-services-maps), which needs Google Play services on
 * the phone to draw a map or call back. Only the members the app calls; it keeps what the app gives
 * it so that a run can see it, and draws nothing.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
