/*
 * Read-only holder of a coordinate system's index, port and name, exposed only through getters.
 */
package com.melvelia.sdk.core;

public final class Coord {
    private int index;
    private int port;
    private String name;

    public final int getIndex() {
        return index;
    }

    public final int getPort() {
        return port;
    }

    public final String getName() {
        return name;
    }
}
