/*
 * Pairs each status of the NTRIP correction service with a fixed int code and an English message.
 * The hundreds digit groups the codes: 11xx for the NTRIP exchange, 12xx for the network, 13xx for
 * local argument and state problems, and 14xx for the account service. Each code appears exactly
 * once. There is no lookup by code here, so turning an int back into a constant takes a scan of
 * values().
 */
package com.qx.wz.brtcm.ntrip;

/** Status codes of the NTRIP correction service, as reported to WzRtcmListener. */
public enum WzRtcmCode {
    /**
     * 1100 to 1106 are outcomes of the caster exchange itself: authorisation, source table,
     * refusals and timeouts.
     */
    QXWZ_STATUS_NTRIP_AUTH_OK(1100, "NTRIP: authorized (ICY 200 OK)"),
    QXWZ_STATUS_NTRIP_SOURCETABLE_OK(1101, "NTRIP: source table received"),
    QXWZ_STATUS_NTRIP_AUTH_FAIL(1102, "NTRIP: unauthorized"),
    QXWZ_STATUS_NTRIP_REQUEST_FAIL(1103, "NTRIP: request failed"),
    QXWZ_STATUS_NTRIP_REQUEST_TIMEOUT(1104, "NTRIP: request timed out"),
    QXWZ_STATUS_NTRIP_NO_ICY_OK(1105, "NTRIP: the caster did not answer ICY 200 OK"),
    QXWZ_STATUS_NTRIP_USER_MAX(1106, "NTRIP: too many users online"),
    QXWZ_STATUS_NETWORK_UNAVAILABLE(1200, "network unavailable"),
    /**
     * 1300 to 1305 are raised on the client side: bad key, GGA or listener, session state, and
     * native library loading.
     */
    QXWZ_STATUS_ILLEGAL_APP_KEY(1300, "illegal app key"),
    QXWZ_STATUS_ILLEGAL_GGA(1301, "illegal GGA"),
    QXWZ_STATUS_ILLEGAL_RTCM_LISTENER(1302, "illegal RTCM listener"),
    QXWZ_STATUS_RTCM_INITIAL_FAILURE(1303, "RTCM not initialised"),
    QXWZ_STATUS_RTCM_ALREADY_CLOSE(1304, "RTCM already closed"),
    QXWZ_STATUS_SO_LOADED_FAILURE(1305, "native library failed to load"),
    /**
     * 1400 to 1410 carry the account service's answers through unchanged in meaning.
     */
    QXWZ_STATUS_OPENAPI_SYSTEM_ERROR(1400, "account service: system error"),
    QXWZ_STATUS_OPENAPI_PARAM_MISSING(1401, "account service: parameter missing"),
    QXWZ_STATUS_OPENAPI_BINDMODEMISMATCH_EXPIRE(1402, "account service: bind mode mismatch"),
    QXWZ_STATUS_OPENAPI_ACCOUNT_NOT_EXIST(1403, "account service: account does not exist"),
    QXWZ_STATUS_OPENAPI_DUPLICATE_ACCOUNT(1404, "account service: duplicate account"),
    QXWZ_STATUS_OPENAPI_INCORRECT_PASSWORD(1405, "account service: incorrect password"),
    QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT(1406, "account service: account disabled"),
    QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT(1407, "account service: no account available"),
    QXWZ_STATUS_OPENAPI_NO_RELATED_POPUSER(1408, "account service: no related user"),
    QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE(1409, "account service: account expired"),
    QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE(1410, "account service: account about to expire");

    private final int code;
    private final String message;

    WzRtcmCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Joins code and message with a colon, e.g. "1104:NTRIP: request timed out".
        return code + ":" + message;
    }
}
