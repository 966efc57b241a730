/*
 * Wraps POP RPC calls behind two small service objects. Both go through the private call method,
 * which builds a POPMessage from the method name, its parameters, the policy and the device id. It
 * runs an HttpRequestTask synchronously and reads back whatever the callback recorded. SdkService
 * turns any failure into a result object, while ServerConfigService lets the exception propagate
 * to its caller.
 */
package com.qx.wz.common.pop;

import com.cyrenex.android.old_net.FeedbackCallback;
import com.cyrenex.android.old_net.POPClientPolicy;
import com.cyrenex.android.old_net.POPMessage;
import com.cyrenex.android.old_net.http.HttpRequestTask;
import com.qx.wz.common.pop.rpc.result.NtripAccountResult;

import java.util.HashMap;
import java.util.Map;

/** The POP API services the SDK calls, over the POP RPC client to the server its policy names. */
public class PopApiServiceFactory {
    private final POPClientPolicy policy;
    private final String deviceId;

    public PopApiServiceFactory(POPClientPolicy policy, String deviceId) {
        this.policy = policy;
        this.deviceId = deviceId;
    }

    /** Calls a data source and returns its decoded answer, or throws the call's failure. */
    private <T> T call(String name, Map<String, Object> params, Class<T> type) throws Exception {
        // Slot 0 holds the decoded body and slot 1 the failure. An array is used because the
        // anonymous callback cannot assign to a local variable. Both slots are read right after
        // call() returns, so they reflect only callbacks that have run by then.
        final Object[] outcome = new Object[2];
        new HttpRequestTask<>(new POPMessage(name, params, policy, deviceId), type, new FeedbackCallback<T>() {
            @Override
            public void feedbackBody(T body) {
                outcome[0] = body;
            }

            @Override
            public void failed(Exception e) {
                outcome[1] = e;
            }
        }, "Android_rtcm_Client").call();
        // A recorded failure wins, even if a body was also delivered.
        if (outcome[1] != null) throw (Exception) outcome[1];
        // If neither callback filled slot 0, type.cast(null) returns null, so callers can receive
        // null without an exception.
        return type.cast(outcome[0]);
    }

    public SdkService getSdkService() {
        return new SdkService();
    }

    public ServerConfigService getServerConfigService() {
        return new ServerConfigService();
    }

    /**
     * Declared as an inner, non-static class so that it can reach call, policy and deviceId
     * through the enclosing factory.
     */
    public class SdkService {
        /** The device's NTRIP account; a failed call comes back as a result with code -1. */
        public NtripAccountResult acquireDsk(String appKey, String appSecret) {
            Map<String, Object> params = new HashMap<>();
            params.put("appKey", appKey);
            params.put("appSecret", appSecret);
            try {
                return call("sdk.acquireDsk", params, NtripAccountResult.class);
            } catch (Exception e) {
                // Catches any exception from call and returns a data-less NtripAccountResult with
                // code -1 and the exception's message instead of throwing.
                return new NtripAccountResult(-1, e.getMessage());
            }
        }
    }

    public class ServerConfigService {
        /**
         * The deviceId argument is sent as a request parameter. The POPMessage still carries the
         * device id that was given to the factory's constructor.
         */
        public <T> T getConfigByAllConditions(String deviceId, String appKey, String sdkType, Class<T> type) throws Exception {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", deviceId);
            params.put("appKey", appKey);
            params.put("sdkType", sdkType);
            return call("config.getByAllConditions", params, type);
        }
    }
}
