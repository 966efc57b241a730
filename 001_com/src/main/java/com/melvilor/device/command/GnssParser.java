package com.melvilor.device.command;

import com.melvilor.base.CsvParser;

/** Field parser shared by the GNSS driver's line parsing. */
public class GnssParser {
    public static final CsvParser parser = new CsvParser();
}
