/*
 * Keeps one pending request per listener and answers each with a single HTTP GET that carries the
 * app key in the path and the device id and provider as query parameters. Both callbacks first
 * check that the listener is still registered, so removeUpdates or close silences answers still in
 * flight.
 */
package com.qx.wz.nlp.location;

import android.os.Bundle;

import com.google.gson.Gson;
import com.qx.wz.biznet.QxHttp;
import com.qx.wz.biznet.callback.StringCallback;
import com.qx.wz.biznet.exception.QxException;
import com.qx.wz.common.bean.QxLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Network positioning: each request asks the vendor's location service on the open API for a
 * position and hands it to the listener, or hands the listener the service's refusal as a status
 * (the HTTP status, with the reason under "message").
 */
final class NlpLocationManagerService {
    static final String URL = "http://openapi.example/rest/nlp.location/ak/";

    /**
     * Keyed by listener, so a second request from the same listener replaces the stored one, while
     * the earlier call, still seeing the key present, delivers its answer too.
     */
    private final Map<NlpLocationListener, ServiceRequest> requests = new ConcurrentHashMap<>();
    private volatile Options options;
    private volatile int positionMode;
    private volatile int frequency;

    void init(Options options) {
        this.options = options;
    }

    void requestLocationUpdates(ServiceRequest request, final NlpLocationListener listener) {
        requests.put(listener, request);
        // Before init, or after init(null), the key and the device id go out as empty strings.
        String appKey = options == null ? "" : options.getAppKey();
        QxHttp.SERVICE.get().url(URL + appKey)
                .addParams("deviceId", options == null ? "" : String.valueOf(options.getDeviceId()))
                .addParams("provider", String.valueOf(request.provider))
                .build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body) {
                        if (!requests.containsKey(listener)) return;
                        try {
                            // Missing fields leave the coordinates and accuracy at 0, while
                            // malformed JSON throws and falls to the catch below.
                            Answer a = new Gson().fromJson(body, Answer.class);
                            QxLocation location = new QxLocation("nlp");
                            location.setLatitude(a.latitude);
                            location.setLongitude(a.longitude);
                            location.setAccuracy(a.accuracy);
                            // The time is the moment the answer arrived, not a value taken from
                            // the service.
                            location.setTime(System.currentTimeMillis());
                            listener.onLocationChanged(location);
                        } catch (RuntimeException e) {
                            // A parse failure is reported as status -1 with the body in the
                            // message, through the same path as a network error.
                            onError(new QxException(-1, "unreadable answer: " + body, e));
                        }
                    }

                    @Override
                    public void onError(QxException e) {
                        if (!requests.containsKey(listener)) return;
                        Bundle extras = new Bundle();
                        extras.putString("message", e.getMessage());
                        listener.onStatusChanged(e.getCode(), extras);
                    }
                });
    }

    void removeUpdates(NlpLocationListener listener, String packageName) {
        requests.remove(listener);
    }

    void setPositionMode(int mode, int freq) {
        positionMode = mode;
        frequency = freq;
    }

    void sendData(Bundle bundle) {
    }

    void close() {
        requests.clear();
    }

    /** The service's answer. */
    private static final class Answer {
        double latitude;
        double longitude;
        float accuracy;
    }
}
