/*
 * Pairs a line buffer with one interpretation of it: the shared instance decides which subclass
 * reads link data, and the protected fields hold what that reading last set, which screens read
 * and change through the accessors. The online flag turns true on any fed data and goes back to
 * false only through reset, which also drops half-received bytes. Because getInstance falls back
 * to a plain LaserManager, callers never get null; they get an object that ignores lines and keeps
 * every value at its default until a subclass is constructed.
 */
package com.melvilor.device.tps.command;

import com.melvilor.base.ByteRingBuffer;
import com.melvilor.device.command.ParseType;

import java.util.ArrayList;
import java.util.List;

import geo.core.device.tps.model.SurveyMode;

/**
 * Base of the total-station parsers and holder of what the instrument last reported. The parser
 * created last is the current one. Bytes from the link go to feed, which buffers them and hands
 * each whole line to processLine; parsers of binary streams override feed. Every reported value
 * has a plain default here, which a parser that knows it overrides or sets.
 */
public class LaserManager {
    /**
     * Set by the constructor, so building any subclass replaces the current parser; getInstance
     * creates a base one only when none was built yet.
     */
    private static LaserManager instance = null;

    /** A value shown in the status bar, such as the instrument's battery. */
    public static class StatusItem {
        public String text = "";
    }

    /**
     * Keeps bytes between feed calls, so a line split across two reads is joined before
     * processLine sees it.
     */
    protected ByteRingBuffer buffer = new ByteRingBuffer(4096);
    public StatusItem statusItem = new StatusItem();

    /**
     * True from the first fed data until reset; getLaser returns null while it is false.
     */
    protected boolean online = false;
    /**
     * Level and count pairs; the counts have no setter, so they stay 0 unless a subclass assigns
     * them.
     */
    protected int laserLevel = 0;
    protected int laserLevelCount = 0;
    protected int crossHairLevel = 0;
    protected int crossHairLevelCount = 0;
    protected int plummetLevel = 0;
    protected int laserAuto = 0;
    protected int cameraAuto = 0;
    protected boolean laserPower = false;
    protected boolean laserGuide = false;
    protected boolean remotePrismSupported = false;
    protected boolean prismLocked = false;
    protected boolean pilotLightOn = false;
    protected boolean lcdLightOn = false;
    protected SurveyMode measureMode = null;

    /**
     * Protected, so only subclasses and getInstance construct one; the assignment makes the newest
     * object the one every later getInstance call returns.
     */
    protected LaserManager() {
        instance = this;
    }

    /**
     * Returns the last constructed parser, or creates a base one whose parse type is
     * PARSE_TYPE_NONE and whose processLine does nothing.
     */
    public static LaserManager getInstance() {
        if (instance == null) {
            instance = new LaserManager();
        }
        return instance;
    }

    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_NONE;
    }

    /**
     * Marks the link online before buffering, so data holding no complete line yet still counts as
     * a report. The loop runs until readLine returns null: two whole lines plus part of a third
     * give two processLine calls, and the part waits in the buffer for the next feed.
     */
    public void feed(byte[] data, int length) {
        online = true;
        buffer.append(data, length);
        String line;
        while ((line = buffer.readLine(false)) != null) {
            processLine(line);
        }
    }

    /**
     * Empty here, so fed lines are dropped unless a subclass overrides it; TpsCommandSender also
     * calls it directly with whole lines from a device.
     */
    public void processLine(String line) {
    }

    /**
     * Clears partial input so bytes from an earlier connection are not joined to the next one's
     * first line; the reported values stay as they are.
     */
    public void reset() {
        buffer.clear();
        online = false;
    }

    /**
     * A new empty list on each call, so a caller may change it without affecting this parser.
     */
    public List<SurveyMode> getSurveyModes() {
        return new ArrayList<SurveyMode>();
    }

    public boolean isOnline() { return online; }
    /** The distance meter of the instrument online, or null when none reports. */
    public LaserManager getLaser() { return online ? this : null; }
    public int getLaserLevel() { return laserLevel; }
    public void setLaserLevel(int level) { laserLevel = level; }
    public int getLaserLevelCount() { return laserLevelCount; }
    public int getCrossHairLevel() { return crossHairLevel; }
    public void setCrossHairLevel(int level) { crossHairLevel = level; }
    public int getCrossHairLevelCount() { return crossHairLevelCount; }
    public int getPlummetLevel() { return plummetLevel; }
    public int getLaserAuto() { return laserAuto; }
    public void setLaserAuto(int value) { laserAuto = value; }
    public int getCameraAuto() { return cameraAuto; }
    public void setCameraAuto(int value) { cameraAuto = value; }
    public boolean isLaserPower() { return laserPower; }
    public void setLaserPower(boolean on) { laserPower = on; }
    public boolean isLaserGuide() { return laserGuide; }
    public void setLaserGuide(boolean on) { laserGuide = on; }
    public boolean isRemotePrismSupported() { return remotePrismSupported; }
    public boolean isPrismLocked() { return prismLocked; }
    public boolean isPilotLightOn() { return pilotLightOn; }
    public boolean isLcdLightOn() { return lcdLightOn; }
    public SurveyMode getMeasureMode() { return measureMode; }

    // What single parsers keep of their instrument's reports and settings.
    public int getTmcValue() { return 0; }
    /**
     * Setters in this group do nothing here, so a value set on the base parser reads back as the
     * default: setPlummetHeight(5) followed by getPlummetHeight() gives 0.
     */
    public void setTmcValue(int value) { }
    public int getTmcFlag() { return 0; }
    public int getLaserMode() { return 0; }
    public void setLaserMode(int mode) { }
    public int getLaserValue() { return 0; }
    public int getLockState() { return 0; }
    public boolean isLocked() { return false; }
    public int getPlummetHeight() { return 0; }
    public void setPlummetHeight(int height) { }
    public int getPlummetOffset() { return 0; }
    public boolean isPrismFlag() { return false; }
    public void setPrismFlag(boolean flag) { }
    public boolean isAdjustFlag() { return false; }
    public void setAdjustFlag(boolean flag) { }
    public boolean isInfoFlag() { return false; }
    public boolean isGpsEnabled() { return false; }
    public boolean isGpsFlag() { return false; }
    public boolean isTargetFlag() { return false; }
    public int getTargetType() { return 0; }
    public void setTargetType(int targetType) { }
    public int getBubbleMode() { return 0; }
    public void setBubbleMode(int mode) { }
    public boolean isBubbleLevel() { return false; }
    public int getMeasureType() { return 0; }
    public void setMeasureType(int type) { }
    public int getSightType() { return 0; }
    public void setSightType(int type) { }
    /**
     * A constant, not read from the ring buffer.
     */
    public int getBufferSize() { return 4096; }
    public int getRetryCount() { return 0; }
    public int getPollInterval() { return 0; }
    public int getHeaderLines() { return 0; }
    public int getDistanceMode() { return 0; }
    public void setDistanceMode(int mode) { }
    public boolean isAutoRecordFlag() { return false; }
    public void setAutoRecordFlag(boolean flag) { }
    public boolean isLowFlag() { return false; }
    public void setLowFlag(boolean flag) { }
    public int getSheetFlag() { return 0; }
    public void setSheetFlag(int flag) { }
    public int getOffsetX() { return 0; }
    public int getOffsetY() { return 0; }
    public void setOffsetY(int offset) { }
    public int getOffsetZ() { return 0; }
    public int getLineType() { return 0; }
    public boolean isSingleShot() { return false; }
    /**
     * The only flag in this group whose default is true.
     */
    public boolean isSupported() { return true; }
    public boolean isAsync() { return false; }
}
