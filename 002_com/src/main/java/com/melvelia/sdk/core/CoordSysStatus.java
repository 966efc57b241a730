/*
 * Mutable holder of one integer coordinate-system status; toString prints it as "status:" followed
 * by the number, e.g. "status:0".
 */
package com.melvelia.sdk.core;

public final class CoordSysStatus {

    private int status;

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("status:").append(status);
        return sb.toString();
    }
}
