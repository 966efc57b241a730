/*
 * Pairs an access key with a secret key in an immutable Credentials holder, wrapped once more by
 * OssConfig; both keys are stored as given, nulls included.
 */
package com.melvelia.sdk.config;

/** The object-storage credentials the RTCM SDK uses. */
public final class OssConfig {
    public final Credentials credentials;

    public OssConfig(Credentials credentials) {
        this.credentials = credentials;
    }

    public static final class Credentials {
        public final String accessKey;
        public final String secretKey;

        public Credentials(String accessKey, String secretKey) {
            this.accessKey = accessKey;
            this.secretKey = secretKey;
        }
    }
}
