package com.u2020.sdk.logging.model;

/**
 * The running heartbeat's sign and times, in seconds.
 */
public class HeartbeatState {

    private volatile String sign;
    private volatile long signTime;
    private volatile long lastGcTime;
    private volatile long lastResponseTime;
    private volatile long heartbeatTime;
    private volatile long interval;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public long getLastGcTime() {
        return lastGcTime;
    }

    public void setLastGcTime(long lastGcTime) {
        this.lastGcTime = lastGcTime;
    }

    public long getLastResponseTime() {
        return lastResponseTime;
    }

    public void setLastResponseTime(long lastResponseTime) {
        this.lastResponseTime = lastResponseTime;
    }

    public void setHeartbeatTime(long heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getHeartToken() {
        return sign;
    }

    public long getHeartTime() {
        return heartbeatTime;
    }

    public long getHeartSec() {
        return interval;
    }

    /**
     * Seconds online since the sign was made.
     */
    public long getOnlineTime() {
        return heartbeatTime - signTime;
    }
}
