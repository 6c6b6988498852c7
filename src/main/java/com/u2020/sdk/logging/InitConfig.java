package com.u2020.sdk.logging;

import android.content.Context;

/**
 * What a game hands to ComberSdk.init: its ids, keys, log server and timings. Times are in
 * seconds.
 */
public class InitConfig {

    private final Context context;
    private String platform;
    private int appId;
    private String appKey;
    private String appSecret;
    private String domain;
    private int channel;
    private int agent;
    private int site;
    private boolean skipSession;
    private long sessionTime = 60;
    private long intervalTime = 10;
    private Logger logger;

    public InitConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatform() {
        return platform;
    }

    public InitConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    public InitConfig setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public InitConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public InitConfig setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    /**
     * The log server's host, with its port where it has one.
     */
    public String getDomain() {
        return domain;
    }

    public InitConfig setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public int getChannel() {
        return channel;
    }

    public InitConfig setChannel(int channel) {
        this.channel = channel;
        return this;
    }

    public int getAgent() {
        return agent;
    }

    public InitConfig setAgent(int agent) {
        this.agent = agent;
        return this;
    }

    public int getSite() {
        return site;
    }

    public InitConfig setSite(int site) {
        this.site = site;
        return this;
    }

    /**
     * True when no heartbeat is to be sent.
     */
    public boolean skipSession() {
        return skipSession;
    }

    public InitConfig setSkipSession(boolean skipSession) {
        this.skipSession = skipSession;
        return this;
    }

    /**
     * Seconds between two heartbeats.
     */
    public long getSessionTime() {
        return sessionTime;
    }

    public InitConfig setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
        return this;
    }

    /**
     * Seconds before a retry, or before an event reported with an interval is sent.
     */
    public long getIntervalTime() {
        return intervalTime;
    }

    public InitConfig setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
        return this;
    }

    public Logger getLogger() {
        return logger;
    }

    public InitConfig setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }
}
