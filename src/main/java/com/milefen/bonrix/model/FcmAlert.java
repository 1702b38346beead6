/*
 * Holds one alert's fields as plain properties with a getter and setter for each, and no other
 * logic. Nothing is validated or defaulted, so unset strings stay null and id stays 0.
 */
package com.milefen.bonrix.model;

public class FcmAlert {
    private int id;
    private String title;
    private String hilight;
    private String dname;
    private String dateTime;
    private String icon;
    private String message;
    private String address;
    private String did;
    /**
     * Kept as one string rather than two numbers. The alert map screen parses its own "latlong"
     * argument in the form "lat,lng".
     */
    private String latlong;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHilight() {
        return hilight;
    }

    public void setHilight(String hilight) {
        this.hilight = hilight;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getLatlong() {
        return latlong;
    }

    public void setLatlong(String latlong) {
        this.latlong = latlong;
    }
}
