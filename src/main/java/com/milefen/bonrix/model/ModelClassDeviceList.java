/*
 * Holds one vehicle's row as plain values. Every field but the GPS flag is text, so numbers such
 * as speed or battery are kept exactly as given, and any parsing is left to whoever reads them.
 * The class has only getters and setters with no checks, so each text field is null until set and
 * the GPS flag starts false.
 */
package com.milefen.bonrix.model;

public class ModelClassDeviceList {
    private String location;
    /**
     * Text, not a number: no unit, range or format is applied here.
     */
    private String speed;
    private String ddate;
    private String dname;
    private String ac;
    private String ignition;
    private String power;
    private String did;
    /**
     * A single string; nothing here splits or checks it.
     */
    private String latlang;
    private String type;
    private String lastmove;
    private String battery;
    /**
     * Text like the rest; nothing here parses it as a duration.
     */
    private String holdtime;
    /**
     * The only non-text field, so it can't be null and is false on a fresh object.
     */
    private boolean gps;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDdate() {
        return ddate;
    }

    public void setDdate(String ddate) {
        this.ddate = ddate;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getIgnition() {
        return ignition;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getLatlang() {
        return latlang;
    }

    public void setLatlang(String latlang) {
        this.latlang = latlang;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLastmove() {
        return lastmove;
    }

    public void setLastmove(String lastmove) {
        this.lastmove = lastmove;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getHoldtime() {
        return holdtime;
    }

    public void setHoldtime(String holdtime) {
        this.holdtime = holdtime;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }
}
