/*
 * Record of one saved reminder with no setters; Gson turns it into JSON for the preferences and
 * the receiver reads it back through these getters.
 */
package com.elvabex.a24hlater.models;

import java.io.Serializable;

public class NotifyItem implements Serializable {
    private int id,status;
    private String name;
    /**
     * Save time in epoch milliseconds, taken from System.currentTimeMillis.
     */
    private long dateTime;

    public NotifyItem(int id, int status, String name,long dateTime) {
        this.dateTime = dateTime;
        this.id = id;
        this.name = name;
        this.status = status;

    }

    public long getDateTime() {
        return dateTime;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
