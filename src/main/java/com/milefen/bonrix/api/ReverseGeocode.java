/*
 * Turns a latitude and longitude into a street address. It fetches a reverse-geocoding JSON
 * response over HTTP through CustomHttpClient and reads the formatted address of the first result.
 * A failed fetch, an unparseable body or an empty results array each yield an empty string.
 */
package com.milefen.bonrix.api;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocode {


    public static String getFromLocation(double lat, double lng) {
        String uri = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
                + lat + "," + lng + "&sensor=false";


        String result = "";

        String address = "";


        try {
            result = CustomHttpClient.executeHttpGet(uri);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray results;
        try {
            JSONObject json = new JSONObject(result);

            results = json.getJSONArray("results");
        } catch (JSONException e) {
            System.out.println("result catch=");
            // After a failed fetch, result is still the empty string. That fails to parse here, so
            // the caller gets "".
            return "";
        }

        // Only the first result's formatted address is used
        for (int i = 0; i < 1; i++) {
            try {
                address = results.getJSONObject(i).getString("formatted_address");
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty results array throws on index 0, so the still-empty address is
                // returned.
                return address;
            }
        }

        return address;
    }

}
