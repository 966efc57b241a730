// Stand-in for the instrument-service SDK's client types; a client registers under one of these names.
package com.rentalix.serial.bean;

public enum ThirdPartyType {
    HUACE;

    /** The type a client registered as, or null for a name that is none of them. */
    public static ThirdPartyType fromClientName(String name) {
        for (ThirdPartyType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
