package com.melvilor.device.command;

/** How a receiver's or instrument's replies are parsed; each driver names its own. */
public enum ParseType {
    PARSE_TYPE_NONE,
    PARSE_TYPE_ALPHA,
    PARSE_TYPE_HUACE,
    PARSE_TYPE_FOIF,
    PARSE_TYPE_ICEGPS,
    PARSE_TYPE_UNICORE,
    PARSE_TYPE_TERSUS,
    PARSE_TYPE_TPS_ALPHA,
    PARSE_TYPE_TPS_ALPHA_PAD,
    PARSE_TYPE_TPS_CUSTOM,
    PARSE_TYPE_TPS_F310,
    PARSE_TYPE_TPS_FOIF,
    PARSE_TYPE_TPS_FOIF_PDA
}
