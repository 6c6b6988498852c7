package com.u2020.sdk.logging.http;

public abstract class ServiceUrl {

    @Deprecated
    protected String legacyId;
    protected String module;
    protected String service;
    protected String host;
    protected String endpoint;

    protected ServiceUrl() {}

    @Deprecated
    public void setLegacyId(String id) {
        legacyId = id;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public abstract void setHost(String host);

    @Override
    @SuppressWarnings("ConstantConditions")
    public String toString() {
        // Trims the stored host in place, so calling toString changes the object.
        host = host != null ? host.trim() : host;
        return String.format("http://%s/%s/%s/%s", host, service, module, endpoint);
    }
}
