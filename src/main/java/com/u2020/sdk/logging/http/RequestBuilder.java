/*
 * A fluent builder that fills one ServiceUrl created up front. Each setter writes straight into it
 * and returns the builder, and getUrl hands out that same object, so setter calls made afterwards
 * still change it.
 */
package com.u2020.sdk.logging.http;

public class RequestBuilder extends UrlBuilder {

    private final ServiceUrl url = new ServiceUrlImpl();

    @Deprecated
    @Override
    public UrlBuilder setLegacyId(String id) {
        url.setLegacyId(id);
        return this;
    }

    @Override
    public UrlBuilder setModule(String module) {
        url.setModule(module);
        return this;
    }

    @Override
    public UrlBuilder setService(String service) {
        url.setService(service);
        return this;
    }

    @Override
    public UrlBuilder setEndpoint(String endpoint) {
        url.setEndpoint(endpoint);
        return this;
    }

    @Override
    public ServiceUrl getUrl() {
        return url;
    }


    private static class ServiceUrlImpl extends ServiceUrl {

        /**
         * This is the only member that ServiceUrl leaves abstract.
         */
        @Override
        public void setHost(String host) {
            this.host = host;
        }
    }
}
