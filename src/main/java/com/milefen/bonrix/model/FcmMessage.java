/*
 * Holds one pushed message: the push service fills title, message and date-time, and reading from
 * the message table also sets the id.
 */
package com.milefen.bonrix.model;

public class FcmMessage {
    /**
     * Row id; it stays 0 until the object is read back from the database.
     */
    private int id;
    private String title;
    private String message;
    private String dateTime;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
