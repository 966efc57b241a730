package com.melvilor.device.command;

import com.melvilor.base.CsvParser;

/** Field parser shared by the drivers' reply parsing (one line at a time, on the link's thread). */
public class ParseUtils {
    public static final CsvParser parser = new CsvParser();
}
