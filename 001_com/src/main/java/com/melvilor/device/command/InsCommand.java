package com.melvilor.device.command;

/** Command set of receivers with an inertial unit; models pick their command type. */
public class InsCommand extends CommandManager {
}
