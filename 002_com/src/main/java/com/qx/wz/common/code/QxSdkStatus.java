/*
 * Maps each SDK status to a fixed int code and a short English message. The codes fall into bands:
 * 110xx for device and transport events, 111xx for GGA fix quality, 112xx for the real-time RTCM
 * stream, 113xx for bad arguments and empty reads, and 114xx for track, location and option
 * handling. Every code is used exactly once. Declaration order does not follow numeric order, so
 * ordinal() and values() order say nothing about the codes.
 */
package com.qx.wz.common.code;

/**
 * SDK status codes reported through the status callbacks. 11017 and 11018 are the connect and
 * disconnect codes that reach the app as the STATUS result.
 */
public enum QxSdkStatus {
    /**
     * 11020 to 11033 report the device link: adapter, connect, read, write and socket events.
     */
    QXWZ_SDK_STATUS_DEVICE_ADAPTER_NOT_FOUND(11020, "adapter not found"),
    QXWZ_SDK_STATUS_DEVICE_BREAKHEART_TIMEOUT(11021, "breakheart timeout"),
    QXWZ_SDK_STATUS_DEVICE_CONNECTING(11022, "connecting"),
    QXWZ_SDK_STATUS_DEVICE_CONNECT_FAIL(11023, "connect fail"),
    QXWZ_SDK_STATUS_DEVICE_CONNECT_LOST(11024, "connect lost"),
    QXWZ_SDK_STATUS_DEVICE_CONNECT_RECOVERY(11025, "connect recovery"),
    QXWZ_SDK_STATUS_DEVICE_CONNECT_TIMEOUT(11026, "connect timeout"),
    QXWZ_SDK_STATUS_DEVICE_NOT_FOUND(11027, "not found"),
    QXWZ_SDK_STATUS_DEVICE_READ_FAIL(11028, "read fail"),
    QXWZ_SDK_STATUS_DEVICE_SOCKET_CLOSE(11029, "socket close"),
    QXWZ_SDK_STATUS_DEVICE_UNCONFIG(11030, "unconfig"),
    QXWZ_SDK_STATUS_DEVICE_UNCONNECTED(11031, "unconnected"),
    QXWZ_SDK_STATUS_DEVICE_WIFI_POWEROFF(11032, "wifi poweroff"),
    QXWZ_SDK_STATUS_DEVICE_WRITE_FAIL(11033, "write fail"),
    /**
     * Each code is 11100 plus the GGA fix quality, so a quality of 4 gives 11104. Only qualities
     * 0, 1, 2, 4, 5, 6 and 8 have an entry.
     */
    QXWZ_SDK_STATUS_LOCATION_0(11100, "GGA fix quality 0"),
    QXWZ_SDK_STATUS_LOCATION_1(11101, "GGA fix quality 1"),
    QXWZ_SDK_STATUS_LOCATION_2(11102, "GGA fix quality 2"),
    QXWZ_SDK_STATUS_LOCATION_4(11104, "GGA fix quality 4"),
    QXWZ_SDK_STATUS_LOCATION_5(11105, "GGA fix quality 5"),
    QXWZ_SDK_STATUS_LOCATION_6(11106, "GGA fix quality 6"),
    QXWZ_SDK_STATUS_LOCATION_8(11108, "GGA fix quality 8"),
    /**
     * These device codes (11034 to 11037, and 11017 to 11019 below) are declared after the 111xx
     * codes even though they are numerically lower.
     */
    QXWZ_STATUS_DEVICE_CONNECT_FAIL_DO_NOTHING(11034, "connect fail do nothing"),
    QXWZ_STATUS_DEVICE_CONNECT_FAIL_WAITING_DEVICE_ATTACH(11035, "connect fail waiting device attach"),
    QXWZ_STATUS_DEVICE_CONNECT_SUCESS(11017, "device connected"),
    QXWZ_STATUS_DEVICE_DISCONNECT(11018, "device disconnected"),
    QXWZ_STATUS_DEVICE_DISCONNECT_ABNORMAL(11019, "device disconnected abnormally"),
    QXWZ_STATUS_DEVICE_SENDED_COMMAND(11036, "sended command"),
    QXWZ_STATUS_DEVICE_SENDING_COMMAND(11037, "sending command"),
    /**
     * 11300 to 11304 cover listener, app key, app secret and context arguments and empty reads.
     */
    QXWZ_STATUS_ILLEGAL_LISTENER(11300, "illegal listener"),
    QXWZ_STATUS_NULL_APP_KEY(11301, "null app key"),
    QXWZ_STATUS_NULL_APP_SECRET(11302, "null app secret"),
    QXWZ_STATUS_NULL_CONTEXT(11303, "null context"),
    /**
     * The device id and type entries use 11038 and 11039, so they sit in the device band rather
     * than in 11300.
     */
    QXWZ_STATUS_NULL_DEVICE_ID(11038, "id"),
    QXWZ_STATUS_NULL_DEVICE_TYPE(11039, "type"),
    QXWZ_STATUS_READ_DATA_EMPTY(11304, "read data empty"),
    /**
     * 11200 to 11207 track the real-time RTCM stream from start through initialisation, requests,
     * GGA sending and stop.
     */
    QXWZ_STATUS_REALRTCM_ALREADY_START(11200, "realrtcm already start"),
    QXWZ_STATUS_REALRTCM_INITIAL_FAILURE(11201, "realrtcm initial failure"),
    QXWZ_STATUS_REALRTCM_INITIAL_SUCCESS(11202, "realrtcm initial success"),
    QXWZ_STATUS_REALRTCM_NOT_INITIAL(11203, "realrtcm not initial"),
    QXWZ_STATUS_REALRTCM_STOP_FAILURE(11204, "realrtcm stop failure"),
    QXWZ_STATUS_REALRTCM_STOP_SUCCESS(11205, "realrtcm stop success"),
    QXWZ_STATUS_REQUEST_RTCM_DATA_SUCCESS(11206, "request rtcm data success"),
    QXWZ_STATUS_SEND_GGA_FAILURE(11207, "send gga failure"),
    /**
     * 11400 to 11415 cover track creation, the device adapter, RTCM and GGA input checks, location
     * start-up and device id setting.
     */
    QXWZ_STATUS_CREATE_TRACK_FAILURE(11400, "create track failure"),
    QXWZ_STATUS_CREATE_TRACK_SUCESS(11401, "create track sucess"),
    QXWZ_STATUS_DEVICEADAPTER_TYPE(11402, "deviceadapter type"),
    QXWZ_STATUS_EMPTY_RTCM_DATA(11403, "empty rtcm data"),
    QXWZ_STATUS_INVALID_GGA_FORMAT(11404, "invalid gga format"),
    QXWZ_STATUS_LOCATIONS_INITIALIZED(11405, "locations initialized"),
    QXWZ_STATUS_LOCATIONS_INITIAL_SUCCESS(11406, "locations initial success"),
    QXWZ_STATUS_LOCATIONS_NOT_INITIAL(11407, "locations not initial"),
    QXWZ_STATUS_LOCATIONS_NULL_DEVICE_ADAPTER(11408, "locations null device adapter"),
    QXWZ_STATUS_LOCATIONS_SDK_CLOSED(11409, "locations sdk closed"),
    QXWZ_STATUS_NOT_USE_INTERNAL_RTCM(11410, "not use internal rtcm"),
    QXWZ_STATUS_NULL_OPTIONS(11411, "null options"),
    QXWZ_STATUS_NULL_RTCM_SNIPPET(11412, "null rtcm snippet"),
    QXWZ_STATUS_SET_DEVICEID_FAILURE(11413, "set deviceid failure"),
    QXWZ_STATUS_SET_DEVICEID_SUCCESS(11414, "set deviceid success"),
    QXWZ_STATUS_STOP_INTERNAL_RTCM_AFTER_DEVICE_DISCONNECTED_TIME_OUT(11415, "stop internal rtcm after device disconnected time out");

    /**
     * Unlike SoStatus, this enum has no lookup by code; finding a constant from an int requires
     * scanning values().
     */
    private final int code;
    private final String message;

    QxSdkStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
