/*
 * Checks how a receiver's command type and model type pick numeric codes, parse modes, drivers and
 * command sets, through the enum lookups and the DeviceManager and CommandManager singletons. The
 * parse-mode check changes the model type held by the SessionManager singleton, which outlives a
 * single test.
 */
package com.melvilor.device.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvilor.nmeaparse.GnssParseMode;

import org.junit.After;
import org.junit.Test;

/** How the receiver's type picks its codes, its parser, its driver and its command set. */
public class DeviceSelectionTest {
    @After
    public void tearDown() {
        // Puts the session's model type back to the null model, because getParseMode of the GIM
        // MINI type reads it and a later test would otherwise inherit the changed parser.
        SessionManager.getInstance().setModelType(CommandSupport.TYPE_MODEL_NULL);
    }

    @Test
    public void codesFollowTheDeclarationBands() {
        assertEquals(416, DeviceCommandType.TYPE_COMMAND_NMEA.getCommandCode());
        // Finds the constant by ordinal, as the one declared right after TPS_ASCII, so reordering
        // the enum changes which constant must have code 513.
        assertEquals(513, DeviceCommandType.values()[DeviceCommandType.TYPE_COMMAND_TPS_ASCII.ordinal() + 1].getCommandCode());
        assertTrue(DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD.isTps());
        assertFalse(DeviceCommandType.TYPE_COMMAND_NMEA_GIM_MINI.isTps());

        assertEquals(DeviceType2.TYPE_FMI_ICEGPS, DeviceType2.fromCode(12));
        assertEquals(DeviceType2.TYPE_LOVD, DeviceType2.fromCode(254));
        // A code with no matching constant, such as 100, yields TYPE_NULL rather than failing.
        assertEquals(DeviceType2.TYPE_NULL, DeviceType2.fromCode(100));
    }

    @Test
    public void parserDependsOnTheModelTheSessionReports() {
        assertEquals(GnssParseMode.GNSS_PARSE_ASCII_FMI, DeviceCommandType.TYPE_COMMAND_NMEA_GIM_MINI.getParseMode());
        SessionManager.getInstance().setModelType(CommandSupport.TYPE_MODEL_HUASI_GIM_MINI_4);
        // The same constant gives the FMI parser under the null model and the u-blox parser once
        // the HUASI GIM MINI 4 model is set.
        assertEquals(GnssParseMode.GNSS_PARSE_ASCII_UBLOX, DeviceCommandType.TYPE_COMMAND_NMEA_GIM_MINI.getParseMode());
        assertEquals(GnssParseMode.GNSS_PARSE_ASCII_NMEA, DeviceCommandType.TYPE_COMMAND_UNKNOWN.getParseMode());
    }

    @Test
    public void commandTypeChoosesDriverAndCommandSet() {
        // select returns the driver and also replaces both singletons, so getInstance afterwards
        // reflects this call and keeps the device type passed in.
        DeviceManager unicore = DeviceManager.select(DeviceCommandType.TYPE_COMMAND_LOCAL_UNICORE, DeviceType2.TYPE_SOUTH_V2);
        assertTrue(unicore instanceof UnicoreCommand);
        assertTrue(CommandManager.getInstance() instanceof UnicoreConfigCommand);
        assertEquals(DeviceType2.TYPE_SOUTH_V2, DeviceManager.getInstance().getDeviceType());

        // The JMS type gets the generic DeviceInfoCommand driver, and the command manager reports
        // the JMS type.
        DeviceManager other = DeviceManager.select(DeviceCommandType.TYPE_COMMAND_JMS, DeviceType2.TYPE_NULL);
        assertTrue(other instanceof DeviceInfoCommand);
        assertEquals(DeviceCommandType.TYPE_COMMAND_JMS, CommandManager.getInstance().getCommandType());
    }
}
