/*
 * Resolves upload URLs for the data hub and moves between hosts on failure. A lazily created
 * singleton caches one ServiceUrl per module. Each lookup writes the current host and an endpoint
 * onto that cached object before returning it. The host starts as the SDK domain, or as the first
 * standby host when the domain is empty, and switchHost moves it along a fixed cycle.
 */
package com.u2020.sdk.logging.http;

import android.text.TextUtils;

import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.event.SyncParams;
import com.u2020.sdk.logging.util.Lazy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataHubClient implements UrlBuilder.UrlProvider {

    private static Lazy<DataHubClient> instance;

    static {
        instance = new Lazy<DataHubClient>() {
            @Override
            protected DataHubClient create() {
                return new DataHubClient();
            }
        };
    }

    /**
     * The cached objects are shared by all callers, so a later lookup for the same module
     * overwrites the host and endpoint on the instance an earlier caller still holds.
     */
    private final Map<String, ServiceUrl> urlCache = Collections.synchronizedMap(new HashMap<String, ServiceUrl>());
    private volatile String host;

    private DataHubClient() {
        host = TextUtils.isEmpty(ComberSdk.getDomain()) ? "standby-datahub.first.example" : ComberSdk.getDomain();
    }

    public static DataHubClient getInstance() {
        return instance.get();
    }

    @Override
    public ServiceUrl getUrl(String module) {
        ServiceUrl url = urlCache.get(module);
        if (url == null) {
            url = new RequestBuilder().setModule(module).setService(ComberSdk.getPlatform()).getUrl();
            urlCache.put(module, url);
        }
        url.setHost(host);
        url.setEndpoint(SyncParams.ServerConfig.ENCRYPT_PATH);
        return url;
    }

    @Override
    public ServiceUrl getUrlForEndpoint(String module, String endpoint) {
        ServiceUrl url = urlCache.get(module);
        if (url == null) {
            url = new RequestBuilder().setModule(module).setService(ComberSdk.getPlatform()).getUrl();
            urlCache.put(module, url);
        }
        url.setHost(host);
        url.setEndpoint(endpoint);
        return url;
    }

    @Override
    public void switchHost() {
        // With domain D set, the cycle is D to the first standby, first to second, and second back
        // to D. With no domain, second falls back to first, so the two standbys take turns.
        if ("standby-datahub.second.example".equals(host) && !TextUtils.isEmpty(ComberSdk.getDomain())) {
            host = ComberSdk.getDomain();
        } else if (!"standby-datahub.first.example".equals(host)) {
            host = "standby-datahub.first.example";
        } else {
            host = "standby-datahub.second.example";
        }
    }
}
