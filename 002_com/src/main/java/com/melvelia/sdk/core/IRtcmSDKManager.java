package com.melvelia.sdk.core;

import com.melvelia.sdk.config.SdkConfig;

import java.util.List;

public interface IRtcmSDKManager {
    int init(SdkConfig initParameter);

    int auth();

    /**
     * Active the SDK
     *
     * @param caps     The caps to activate
     * @param callback Active result of caps
     * @return Returns 0 if SDK active success.
     */
    int activate(int[] caps, IRtcmSDKActivateCallback callback);

    /**
     * Call to set coordinate to SDK.
     *
     * @param coordIndex The coordinate index you set.
     * @param callback   Set result callback, must not be null.
     * @return Returns 0 if SDK set the coordinate successfully.
     */
    int setCoordSys(int coordIndex, IRtcmSDKSetCoordCallback callback);

    /**
     * Call to get coordinate system from SDK.
     *
     * @param callback Support list of coordinate type callback
     * @return If the methods executed successfully returns 0 or return error code
     */
    int getCoordSys(IRtcmSDKGetCoordSysCallback callback);

    /**
     * Call to start download a CAP file.
     *
     * @param capId The id of opened capability, capId returned by activate callback.
     * @return Returns 0 if SDK started downloading version info for cap.
     */
    int start(int capId);

    /**
     * Call to stop download a CAP file.
     *
     * @param capId The id of opened capability to stop.
     * @return Returns 0 if SDK succ stopped downloading version info for cap.
     */
    int stop(int capId);

    /**
     * Call to send gga info to SDK.
     *
     * @param ggaInfo The GGA data.
     * @return Returns 0 if SDK send GGA info successfully.
     */
    int sendGga(String ggaInfo);

    /**
     * Clean up the SDK.
     *
     * @return Returns 0 on success, or an error code.
     */
    int cleanup();

    /**
     * Get the opened capability status information.
     *
     * @return A list of the opened capability status.
     */
    List<CapInfo> getCapsInfo();

    /**
     * Get the SDK version.
     *
     * @return SDK current version
     */
    String getSDKVersion();
}
