/*
 * Declares the contract for the fluent URL builder and, nested inside it, the UrlProvider
 * interface that DataHubClient implements for host switching and per-module URLs.
 */
package com.u2020.sdk.logging.http;

public abstract class UrlBuilder {


    public abstract UrlBuilder setLegacyId(String id);

    public abstract UrlBuilder setModule(String module);

    public abstract UrlBuilder setService(String service);

    public abstract UrlBuilder setEndpoint(String endpoint);

    public abstract ServiceUrl getUrl();

    public interface UrlProvider {
        void switchHost();

        ServiceUrl getUrl(String module);
        ServiceUrl getUrlForEndpoint(String module, String endpoint);
    }
}
