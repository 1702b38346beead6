/*
 * Holds one SMS command entry as five plain text fields, with getters and setters and no checks,
 * so each field is null until set.
 */
package com.milefen.bonrix.model;

public class ModelClassSMSMsgList {
    private String commandname;
    private String devicename;
    private String smscommand;
    /**
     * Kept as text, so leading zeros or a plus sign survive exactly as given.
     */
    private String simno;
    private String did;

    public String getCommandname() {
        return commandname;
    }

    public void setCommandname(String commandname) {
        this.commandname = commandname;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getSmscommand() {
        return smscommand;
    }

    public void setSmscommand(String smscommand) {
        this.smscommand = smscommand;
    }

    public String getSimno() {
        return simno;
    }

    public void setSimno(String simno) {
        this.simno = simno;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
