/*
 * Runs HttpRequestTask synchronously through call() and reads what it reported from a recording
 * FeedbackCallback. One case sends a POP message to a VendorCloud that answers 403; the other
 * gives policies whose host carries a scheme or is null.
 */
package com.cyrenex.android.old_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrenex.android.old_net.http.HttpRequestTask;

import hosts.VendorCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A POP RPC call goes to the host its policy names; the vendor cloud's stand-in refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PopRpcTest {
    /**
     * Keeps whichever of body or error the task reported; both stay null if it reported neither,
     * and the asserts would then fail.
     */
    private static final class Outcome<T> implements FeedbackCallback<T> {
        T body;
        Exception error;

        @Override
        public void feedbackBody(T body) {
            this.body = body;
        }

        @Override
        public void failed(Exception e) {
            error = e;
        }
    }

    private static POPClientPolicy policy(String host, int port) {
        POPClientPolicy p = new POPClientPolicy();
        p.serverHost = host;
        p.port = port;
        p.appKey = "0";
        p.appSecret = "0";
        return p;
    }

    @Test
    public void theRefusingCloudsAnswerSurfacesAsTheError() throws Exception {
        try (VendorCloud cloud = new VendorCloud()) {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", "0");
            POPMessage msg = new POPMessage("sdk.acquireDsk", params, policy(cloud.host(), cloud.port()), "0");
            Outcome<Map> outcome = new Outcome<>();
            // The asserts read outcome as soon as call() returns, so the task must report before
            // it returns.
            new HttpRequestTask<>(msg, Map.class, outcome, "test").call();
            assertNull(outcome.body);
            assertTrue(String.valueOf(outcome.error), outcome.error instanceof IllegalStateException);
            // The 403 reaches the caller as an IllegalStateException whose message starts with
            // "HTTP_STATUS  403", with two spaces as written. A request count of 1 shows the call
            // was sent once and not repeated.
            assertTrue(outcome.error.getMessage().startsWith("HTTP_STATUS  403"));
            assertEquals(1, cloud.requests());
        }
    }

    @Test
    public void aHostWithASchemeOrNoHostIsRejectedBeforeAnyRequest() throws Exception {
        Outcome<Map> outcome = new Outcome<>();
        POPMessage msg = new POPMessage("sdk.acquireDsk", null, policy("http://127.0.0.1", 1), "0");
        new HttpRequestTask<>(msg, Map.class, outcome, "test").call();
        // A host written with a scheme is reported as an error whose cause is an
        // IllegalArgumentException and whose message carries "Server Host is wrong".
        assertTrue(outcome.error.getCause() instanceof IllegalArgumentException);
        assertTrue(outcome.error.getMessage().contains("Server Host is wrong"));

        // A fresh Outcome keeps the first case's error from satisfying the second case's assert.
        outcome = new Outcome<>();
        msg = new POPMessage("sdk.acquireDsk", null, policy(null, 1), "0");
        new HttpRequestTask<>(msg, Map.class, outcome, "test").call();
        assertTrue(outcome.error.getMessage().contains("Server Host cannot be null"));
    }
}
