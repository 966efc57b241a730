package com.melvilor.device.command;

import com.melvilor.base.CsvParser;

/** Field parser shared by the settings screens' reply parsing. */
public class ReplyParser {
    public static final CsvParser csv = new CsvParser();
}
