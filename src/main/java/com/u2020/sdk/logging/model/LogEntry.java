package com.u2020.sdk.logging.model;

/**
 * One stored record. Status 0: it is being sent now; 1: it waits for the next sync.
 */
public class LogEntry {

    private long id;
    private final String uid;
    private final String userName;
    private final String eventName;
    private final long time;
    private int status;
    private final String payload;

    public LogEntry(String uid, String userName, String eventName, long time, int status, String payload) {
        this.uid = uid;
        this.userName = userName;
        this.eventName = eventName;
        this.time = time;
        this.status = status;
        this.payload = payload;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Seconds since the epoch when the record was made.
     */
    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayload() {
        return payload;
    }
}
