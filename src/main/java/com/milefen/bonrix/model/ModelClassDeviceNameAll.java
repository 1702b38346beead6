/*
 * Pairs a did with a dname as plain text, without checks; both are null until set.
 */
package com.milefen.bonrix.model;

public class ModelClassDeviceNameAll {
    private String did;
    private String dname;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }
}
