/*
 * Shared key-value fields that records and heartbeats merge in.
 */
package com.u2020.sdk.logging.event;

import java.util.Map;

public interface ParamStore {

    Map<String, Object> getParams();

    void putParam(String key, Object value);

    void putAllParams(Map<String, Object> params);

}
