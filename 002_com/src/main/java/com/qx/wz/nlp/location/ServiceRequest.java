/*
 * Plain holder of one request's parameters; the private constructor leaves
 * createFromServiceProvider as the only way to build one, and it copies its five arguments
 * unchecked into public fields that stay writable.
 */
package com.qx.wz.nlp.location;

/** One listener's request to the network location service. */
public final class ServiceRequest {
    public String provider;
    public long minTime;
    public float minDistance;
    public boolean singleShot;
    public RequestOptions requestOptions;

    private ServiceRequest() {
    }

    public static ServiceRequest createFromServiceProvider(String provider, long minTime, float minDistance,
            RequestOptions requestOptions, boolean singleShot) {
        ServiceRequest r = new ServiceRequest();
        r.provider = provider;
        r.minTime = minTime;
        r.minDistance = minDistance;
        r.requestOptions = requestOptions;
        r.singleShot = singleShot;
        return r;
    }
}
