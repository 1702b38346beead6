/*
 * Checks ReverseGeocode.getFromLocation against the stub server: a point near a known place gives
 * that place's address, and a failed request gives an empty string instead of an error.
 */
package com.milefen.bonrix.api;

import static org.junit.Assert.assertEquals;

import com.milefen.bonrix.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodeTest {

    @Test
    public void givesTheNearestPlacesAddressAndNothingWhenTheRequestFails() throws Exception {
        TestSupport.server();
        assertEquals("Depot, Naroda Road, Ahmedabad", ReverseGeocode.getFromLocation(23.049, 72.599));

        // The test relies on this proxy port change making the next lookup fail, so the same
        // coordinates must now give "".
        System.setProperty("http.proxyPort", "1");
        assertEquals("", ReverseGeocode.getFromLocation(23.049, 72.599));
    }
}
