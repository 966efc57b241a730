/*
 * The receiver SIM's data plan with its operator's shop: which shop tenant sells it and where the
 * shop is. Those come from the operator's account service, which this app does not reach, so no
 * tenant is known (-1) and no shop address: the menu then opens no renewal page and the default
 * market page.
 */
package com.melvilor.software;

public class SimManager {
    private static final SimManager instance = new SimManager();
    private int tenantId = -1;
    private String marketUrl = "";

    public static SimManager getInstance() {
        return instance;
    }

    public int getTenantId() {
        return tenantId;
    }

    public String getMarketUrl() {
        return marketUrl;
    }
}
