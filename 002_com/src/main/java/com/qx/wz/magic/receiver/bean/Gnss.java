/*
 * Parses one receiver reply for a GNSS command into typed values that callers read back through
 * getters. fillData first copies ack, content, command id and message from a generic CmdResult,
 * then fills exactly one part according to the Protocol value: a clear status, a constellation
 * set, a position fix or output interval, a satellite list, raw NMEA text, a cut-off angle or a
 * PDOP threshold. Every other part keeps its default, so each reply needs its own Gnss instance or
 * a call per protocol. The nested Position, Satellites, Satellite, Signal, System, Nmea and Rtcm
 * classes hold the parsed pieces, using Integer.MAX_VALUE or Double.MAX_VALUE to mark values that
 * were never filled.
 */
package com.qx.wz.magic.receiver.bean;

import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.NumberUtils;
import com.qx.wz.xutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the part chosen by the protocol passed to fillData is set on a given call; the other parts
 * stay null or at their defaults.
 */
public class Gnss extends CmdResult {

    private static final String TAG = "Gnss";


    /**
     * 清除卫星成功
     */
    public static final int GNSSCLEAR_SUCCESS = 0x1;

    /**
     * 清除卫星失败
     */
    public static final int GNSSCLEAR_FAILED = 0x4;

    /**
     * The four object parts stay null until fillData handles the matching protocol, so getters can
     * return null.
     */
    private Position position;
    private System system;
    private Satellites satellites;
    private Nmea nmea;
    /**
     * Double.MAX_VALUE means no QX_GNSS_CUTANGLE reply has been parsed into this instance yet;
     * pdopThreshold below uses the same marker for QX_GNSS_PDOPTHRESHOLD.
     */
    private double cutangle = Double.MAX_VALUE;
    private double pdopThreshold = Double.MAX_VALUE;
    /**
     * Stays 0 unless a QX_GNSS_POSITION reply acknowledged with "OK" carries a numeric content.
     */
    private int positionInterval;
    /**
     * Starts at 0, which matches neither GNSSCLEAR_SUCCESS nor GNSSCLEAR_FAILED, so 0 means no
     * clear reply with a non-blank ack was seen.
     */
    private int gnssClearStatus;


    public int getGnssClearStatus() {
        return gnssClearStatus;
    }

    public void setGnssClearStatus(int gnssClearStatus) {
        this.gnssClearStatus = gnssClearStatus;
    }

    public int getPositionInterval() {
        return positionInterval;
    }

    public void setPositionInterval(int positionInterval) {
        this.positionInterval = positionInterval;
    }

    public double getPdopThreshold() {
        return pdopThreshold;
    }

    public void setPdopThreshold(double pdopThreshold) {
        this.pdopThreshold = pdopThreshold;
    }

    public double getCutangle() {
        return cutangle;
    }

    public void setCutangle(double cutangle) {
        this.cutangle = cutangle;
    }

    public Nmea getNmea() {
        return nmea;
    }

    public void setNmea(Nmea nmea) {
        this.nmea = nmea;
    }

    public Satellites getSatellites() {
        return satellites;
    }

    public void setSatellites(Satellites satellites) {
        this.satellites = satellites;
    }

    public System getSystem() {
        return system;
    }

    public void setSystem(System system) {
        this.system = system;
    }


    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }


    /**
     * A null cmdResult leaves this object untouched. Parse failures never throw from the handled
     * paths; they call formatError or contentLengthError inherited from CmdResult, and the part
     * being built is usually still stored with whatever was parsed before the failure.
     */
    public void fillData(Protocol protocol, CmdResult cmdResult) {
        if (null == cmdResult) {
            return;
        }
        // The base fields are copied before any early return, so even a blank or unhandled reply
        // keeps its ack, content, id and message.
        String ack = cmdResult.getAck();
        String content = cmdResult.getContent();
        setAck(ack);
        setContent(content);
        setCmdId(cmdResult.getCmdId());
        setMessage(cmdResult.getMessage());

        // The clear command is judged by its ack alone and returns before the content check,
        // because its reply may have empty content.
        if (protocol == Protocol.QX_GNSS_CLEAR) {
            // A blank ack leaves gnssClearStatus at its previous value; any non-blank ack other
            // than exactly "OK", such as "ok" or "ERR", counts as failure.
            if (StringUtil.isNotBlank(ack)) {
                if (ack.equals("OK")) {
                    setGnssClearStatus(GNSSCLEAR_SUCCESS);
                } else {
                    setGnssClearStatus(GNSSCLEAR_FAILED);
                }
            }
            return;
        }

        // After this check every switch branch below can rely on content being non-blank.
        if (StringUtil.isBlank(content)) {
            return;
        }

        // Once content is non-blank, protocol must not be null, because switching on a null enum
        // throws NullPointerException.
        switch (protocol) {
            case QX_GNSS_SYSTEM:
                // The plus sign is escaped because split takes a regular expression; "BDS+GPS+GAL"
                // yields three tokens.
                String[] satellite = content.split("\\+");
                System system = new System();
                for (int i = 0; i < satellite.length; i++) {
                    // Tokens are matched exactly and case-sensitively against the System
                    // constants; unknown tokens such as "bds" or "IRN" are ignored without an
                    // error.
                    if (System.BEIDOU.equals(satellite[i])) {
                        system.setSupportBeiDou(true);
                    } else if (System.GPS.equals(satellite[i])) {
                        system.setSupportGps(true);
                    } else if (System.GLONASS.equals(satellite[i])) {
                        system.setSupportGlonass(true);
                    } else if (System.QZSS.equals(satellite[i])) {
                        system.setSupportQzss(true);
                    } else if (System.GALILEO.equals(satellite[i])) {
                        system.setSupportGalileo(true);
                    } else if (System.SBAS.equals(satellite[i])) {
                        system.setSupportSbas(true);
                    }
                    // The same System object is stored on every pass, so the result equals storing
                    // it once after the loop; content with no known token still stores a System
                    // with all flags false.
                    setSystem(system);
                }
                break;
            case QX_GNSS_POSITION:
                if (StringUtil.isNotBlank(content)) {
                    // "RSP" carries a full position record, "OK" carries the output interval, and
                    // any other ack stores nothing for this protocol.
                    if ("RSP".equals(ack)) {
                        Position position = new Position();
                        // The limit of -1 keeps trailing empty fields, so "1,2,," gives four
                        // elements and the length check counts every comma-separated slot.
                        String[] rsp = content.split(",", -1);
                        // The first 20 fields are required; with 19 or fewer, the Position keeps
                        // all its defaults and only contentLengthError is recorded.
                        if (null != rsp && rsp.length >= 20) {
                            try {
                                // Fields are positional: 0 type, 1 UTC time, 2 to 4 longitude,
                                // latitude and altitude, 5 undulation, 6 age, 7 to 9 their
                                // standard deviations, 10 to 12 roll, pitch and heading, 13 to 17
                                // GDOP, PDOP, HDOP, VDOP and TDOP, 18 and 19 HRMS and VRMS.
                                position.setType(Integer.valueOf(rsp[0]));
                                position.setUtcTime(Commad.getUtcTimeFromStr(rsp[1]));
                                position.setLongitude(Double.valueOf(rsp[2]));
                                position.setLatitude(Double.valueOf(rsp[3]));
                                position.setAltitude(Double.valueOf(rsp[4]));
                                position.setUndulation(Double.valueOf(rsp[5]));
                                position.setAge(Double.valueOf(rsp[6]));
                                position.setLongitudeStd(Double.valueOf(rsp[7]));
                                position.setLatitudeStd(Double.valueOf(rsp[8]));
                                position.setAltitudeStd(Double.valueOf(rsp[9]));
                                position.setRoll(Double.valueOf(rsp[10]));
                                position.setPitch(Double.valueOf(rsp[11]));
                                position.setHeading(Double.valueOf(rsp[12]));
                                position.setGdop(Double.valueOf(rsp[13]));
                                position.setPdop(Double.valueOf(rsp[14]));
                                position.setHdop(Double.valueOf(rsp[15]));
                                position.setVdop(Double.valueOf(rsp[16]));
                                position.setTdop(Double.valueOf(rsp[17]));
                                position.setHrms(Double.valueOf(rsp[18]));
                                position.setVrms(Double.valueOf(rsp[19]));
                                // Fields 20 to 23 are optional and read only when present, so a
                                // 21-field reply sets tiltAngle but leaves coordinateSystem,
                                // positionFreq and diffSource at their defaults.
                                if (rsp.length >= 21) {
                                    position.setTiltAngle(Double.valueOf(rsp[20]));
                                }
                                if (rsp.length >= 22) {
                                    position.setCoordinateSystem(Integer.valueOf(rsp[21]));
                                }
                                if (rsp.length >= 23) {
                                    position.setPositionFreq(Double.valueOf(rsp[22]));
                                }
                                if (rsp.length >= 24) {
                                    position.setDiffSource(NumberUtils.toInt(rsp[23]));
                                }
                            } catch (Exception e) {
                                // An empty or non-numeric field stops parsing at that field;
                                // setters already called keep their values, so the stored Position
                                // can be partly filled.
                                formatError();
                            }
                        } else {
                            contentLengthError();
                        }
                        // The Position is stored in every RSP case, including after a length or
                        // format error, so a non-null getPosition does not mean the fix parsed
                        // completely.
                        setPosition(position);
                    } else if ("OK".equals(ack)) {
                        // Only numeric content is turned into an interval; for example "5" sets
                        // positionInterval to 5, while "5s" calls formatError and leaves it
                        // unchanged.
                        if (StringUtil.isNumeric(content)) {
                            setPositionInterval(Integer.valueOf(content));
                        } else {
                            formatError();
                        }
                    }
                }

                break;
            case QX_GNSS_SATELLITE:
                // The Satellites object also keeps the raw ack and content so callers can see the
                // original reply next to the parsed list.
                Satellites satellites = new Satellites();
                satellites.setAck(ack);
                satellites.setContent(content);

                if (StringUtil.isNotBlank(content)) {
                    // The layout is a count, then per satellite five fixed fields followed by a
                    // signal block wrapped in braces; the block itself contains commas, so it
                    // arrives split across several elements and is rebuilt below.
                    String[] sate = content.split(",", -1);
                    int length = sate.length;
                    if (null != sate) {
                        try {
                            // The count is stored as sent and is not checked against the number of
                            // satellites actually parsed.
                            satellites.setNumber(Integer.valueOf(sate[0]));
                            int index = 1;
                            // Each pass consumes one satellite: exactly five fixed fields, then
                            // elements until the signal block closes.
                            while (index < length) {
                                Satellite satellite1 = new Satellite();
                                // If fewer than five elements remain, indexing past the array
                                // throws, which ends the whole parse through formatError.
                                satellite1.setSystem(sate[index++]);
                                satellite1.setPrn(Integer.valueOf(sate[index++]));
                                satellite1.setElevationAngle(Double.valueOf(sate[index++]));
                                satellite1.setAzimuth(Double.valueOf(sate[index++]));
                                satellite1.setLock(Integer.valueOf(sate[index++]));

                                // Collect fields until a complete {name:cn0,...} block is found
                                List<Satellite.Signal> signalList = new ArrayList<>();
                                String signalStr = "";
                                // Example: elements {"L1":42.5 and "L2":38.0} are joined to
                                // {L1:42.5,L2:38.0}, which yields signals L1 with 42.5 and L2 with
                                // 38.0, and index then points at the next satellite's system
                                // field.
                                while (index < length) {
                                    String string = sate[index];
                                    // Empty elements are skipped but still advance index, so ",,"
                                    // inside a block adds nothing to signalStr.
                                    if (null != string && string.length() > 0) {
                                        if (signalStr.equals("")) {
                                            signalStr += sate[index];
                                        } else {
                                            signalStr += "," + sate[index];
                                        }
                                    }
                                    index++;
                                    // Quotes are removed after each join so the brace test below
                                    // sees the bare block; without this a quoted name would not
                                    // alter the braces but would stay in the signal name.
                                    signalStr = signalStr.replaceAll("\"", "");
                                    // If no closing brace is found before the elements run out,
                                    // the inner loop ends and this satellite is added with an
                                    // empty signal list.
                                    if (signalStr.startsWith("{") && signalStr.endsWith("}")) {
                                        // Only the text between the first opening and first
                                        // closing brace is kept, so anything after a closing brace
                                        // in the same element is dropped.
                                        signalStr = signalStr.substring(signalStr.indexOf("{") + 1, signalStr.indexOf("}"));
                                        String[] signalEntries = signalStr.split(",");
                                        for (int j = 0; j < signalEntries.length; j++) {
                                            Satellite.Signal signal = new Satellite.Signal();
                                            // Each entry must have a colon followed by a number;
                                            // an entry without one throws and ends the whole parse
                                            // through formatError.
                                            String[] nameAndCn0 = signalEntries[j].split(":");
                                            signal.setName(nameAndCn0[0]);
                                            signal.setCn0(Double.valueOf(nameAndCn0[1]));
                                            signalList.add(signal);
                                        }
                                        break;
                                    }
                                }
                                // Signals are always set to a list, possibly empty, before the
                                // satellite is added.
                                satellite1.setSignals(signalList);
                                satellites.addSatellites(satellite1);
                            }
                        } catch (Exception e) {
                            // Satellites completed before the failure remain in the list; the one
                            // being parsed when the exception occurred is not added.
                            formatError();
                        }
                    }
                }
                // The Satellites object is stored even after a format error, so the list may be
                // shorter than the reported count.
                setSatellites(satellites);
                break;
            case QX_GNSS_NMEA:
                // The NMEA text is kept whole in info without parsing, so type and interval of the
                // stored Nmea stay at their defaults.
                if (null != content) {
                    Nmea nmea1 = new Nmea();
                    nmea1.setInfo(content);
                    setNmea(nmea1);
                }
                break;
            case QX_GNSS_CUTANGLE:
                // On success the value replaces Double.MAX_VALUE; non-numeric content keeps the
                // previous value and records formatError.
                if (StringUtil.isNumeric(content)) {
                    setCutangle(Double.valueOf(content));
                } else {
                    formatError();
                }
                break;
            case QX_GNSS_PDOPTHRESHOLD:
                // Same rule as the cut-off angle: numeric content replaces the value, anything
                // else calls formatError.
                if (StringUtil.isNumeric(content)) {
                    setPdopThreshold(Double.valueOf(content));
                } else {
                    formatError();
                }
                break;
            // Other protocols leave only the base fields copied at the top of this method.
            default:
                break;
        }
    }


    @Override
    public String toString() {
        // Null parts print as empty text; positionInterval and gnssClearStatus are not included in
        // this output.
        return "Gnss{" +
                "position=" + (position != null ? position.toString() : "") +
                ", system=" + (system != null ? system.toString() : "") +
                ", satellites=" + (satellites != null ? satellites.toString() : "") +
                ", nmea=" + (nmea != null ? nmea.toString() : "") +
                ", cutangle=" + cutangle +
                ", pdopThreshold=" + pdopThreshold +
                '}';
    }

    /**
     * Holds one parsed position record; a field still at Integer.MAX_VALUE or Double.MAX_VALUE was
     * not present or not reached in the reply.
     */
    public static class Position {
        private int type = Integer.MAX_VALUE;
        /**
         * utcTime starts at 0 rather than a MAX_VALUE marker and is filled from field 1 through
         * Commad.getUtcTimeFromStr.
         */
        private long utcTime = 0;
        private double longitude = Double.MAX_VALUE;
        private double latitude = Double.MAX_VALUE;
        private double altitude = Double.MAX_VALUE;
        private double undulation = Double.MAX_VALUE;
        private double age = Double.MAX_VALUE;
        private double longitudeStd = Double.MAX_VALUE;
        private double latitudeStd = Double.MAX_VALUE;
        private double altitudeStd = Double.MAX_VALUE;
        private double roll = Double.MAX_VALUE;
        private double pitch = Double.MAX_VALUE;
        private double heading = Double.MAX_VALUE;
        private double gdop = Double.MAX_VALUE;
        private double pdop = Double.MAX_VALUE;
        private double hdop = Double.MAX_VALUE;
        private double vdop = Double.MAX_VALUE;
        private double tdop = Double.MAX_VALUE;
        private double hrms = Double.MAX_VALUE;
        private double vrms = Double.MAX_VALUE;
        private double tiltAngle = Double.MAX_VALUE;
        /**
         * fillData never sets interval, so it stays Integer.MAX_VALUE unless another caller sets
         * it.
         */
        private int interval = Integer.MAX_VALUE;
        private int coordinateSystem = Integer.MAX_VALUE;
        /**
         * positionFreq defaults to 1 and diffSource to 0, unlike the MAX_VALUE markers, so a short
         * reply yields these values rather than a marker.
         */
        private double positionFreq = 1;
        private int diffSource = 0;

        public double getPositionFreq() {
            return positionFreq;
        }

        public void setPositionFreq(double positionFreq) {
            this.positionFreq = positionFreq;
        }

        public double getTiltAngle() {
            return tiltAngle;
        }

        public void setTiltAngle(double tiltAngle) {
            this.tiltAngle = tiltAngle;
        }

        public int getCoordinateSystem() {
            return coordinateSystem;
        }

        public void setCoordinateSystem(int coordinateSystem) {
            this.coordinateSystem = coordinateSystem;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getUtcTime() {
            return utcTime;
        }

        public void setUtcTime(long utcTime) {
            this.utcTime = utcTime;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getAltitude() {
            return altitude;
        }

        public void setAltitude(double altitude) {
            this.altitude = altitude;
        }

        public double getUndulation() {
            return undulation;
        }

        public void setUndulation(double undulation) {
            this.undulation = undulation;
        }

        public double getAge() {
            return age;
        }

        public void setAge(double age) {
            this.age = age;
        }

        public double getLongitudeStd() {
            return longitudeStd;
        }

        public void setLongitudeStd(double longitudeStd) {
            this.longitudeStd = longitudeStd;
        }

        public double getLatitudeStd() {
            return latitudeStd;
        }

        public void setLatitudeStd(double latitudeStd) {
            this.latitudeStd = latitudeStd;
        }

        public double getAltitudeStd() {
            return altitudeStd;
        }

        public void setAltitudeStd(double altitudeStd) {
            this.altitudeStd = altitudeStd;
        }

        public double getRoll() {
            return roll;
        }

        public void setRoll(double roll) {
            this.roll = roll;
        }

        public double getPitch() {
            return pitch;
        }

        public void setPitch(double pitch) {
            this.pitch = pitch;
        }

        public double getHeading() {
            return heading;
        }

        public void setHeading(double heading) {
            this.heading = heading;
        }

        public double getGdop() {
            return gdop;
        }

        public void setGdop(double gdop) {
            this.gdop = gdop;
        }

        public double getPdop() {
            return pdop;
        }

        public void setPdop(double pdop) {
            this.pdop = pdop;
        }

        public double getHdop() {
            return hdop;
        }

        public void setHdop(double hdop) {
            this.hdop = hdop;
        }

        public double getVdop() {
            return vdop;
        }

        public void setVdop(double vdop) {
            this.vdop = vdop;
        }

        public double getTdop() {
            return tdop;
        }

        public void setTdop(double tdop) {
            this.tdop = tdop;
        }

        public double getHrms() {
            return hrms;
        }

        public void setHrms(double hrms) {
            this.hrms = hrms;
        }

        public double getVrms() {
            return vrms;
        }

        public void setVrms(double vrms) {
            this.vrms = vrms;
        }

        public int getDiffSource() {
            return diffSource;
        }

        public void setDiffSource(int diffSource) {
            this.diffSource = diffSource;
        }

        @Override
        public String toString() {
            return "Position{" +
                    "type=" + type +
                    ", utcTime=" + utcTime +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", altitude=" + altitude +
                    ", undulation=" + undulation +
                    ", age=" + age +
                    ", longitudeStd=" + longitudeStd +
                    ", latitudeStd=" + latitudeStd +
                    ", altitudeStd=" + altitudeStd +
                    ", roll=" + roll +
                    ", pitch=" + pitch +
                    ", heading=" + heading +
                    ", gdop=" + gdop +
                    ", pdop=" + pdop +
                    ", hdop=" + hdop +
                    ", vdop=" + vdop +
                    ", tdop=" + tdop +
                    ", hrms=" + hrms +
                    ", vrms=" + vrms +
                    ", tiltAngle=" + tiltAngle +
                    ", interval=" + interval +
                    ", coordinateSystem=" + coordinateSystem +
                    ", positionFreq=" + positionFreq +
                    ", diffSource=" + diffSource +
                    '}';
        }
    }

    /**
     * Extends CmdResult so the satellite reply keeps its own ack and content beside the reported
     * count and the parsed list.
     */
    public static class Satellites extends CmdResult {
        private int number;
        /**
         * Starts as an empty list, so addSatellites works without a prior setSatellites call.
         */
        private List<Satellite> satellites = new ArrayList<>();

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public List<Satellite> getSatellites() {
            return satellites;
        }

        /**
         * Replaces the list reference itself; later addSatellites calls add to whatever list was
         * passed in.
         */
        public void setSatellites(List<Satellite> satellites) {
            this.satellites = satellites;
        }

        public void addSatellites(Satellite satellite) {
            this.satellites.add(satellite);
        }

        @Override
        public String toString() {
            return "Satellites{" +
                    "number=" + number +
                    ", satellites=" + satellites.toString() +
                    '}';
        }
    }

    /**
     * One satellite entry: constellation tag, PRN, elevation, azimuth, lock value and its signals;
     * numeric fields hold MAX_VALUE until set.
     */
    public static class Satellite {
        private String system;
        private int prn = Integer.MAX_VALUE;
        private double elevationAngle = Double.MAX_VALUE;
        private double azimuth = Double.MAX_VALUE;
        private int lock = Integer.MAX_VALUE;
        /**
         * Null until setSignals is called; fillData always sets it, possibly to an empty list.
         */
        private List<Signal> signals;

        public List<Signal> getSignals() {
            return signals;
        }

        public void setSignals(List<Signal> signals) {
            this.signals = signals;
        }

        public String getSystem() {
            return system;
        }

        public void setSystem(String system) {
            this.system = system;
        }

        public int getPrn() {
            return prn;
        }

        public void setPrn(int prn) {
            this.prn = prn;
        }

        public double getElevationAngle() {
            return elevationAngle;
        }

        public void setElevationAngle(double elevationAngle) {
            this.elevationAngle = elevationAngle;
        }

        public double getAzimuth() {
            return azimuth;
        }

        public void setAzimuth(double azimuth) {
            this.azimuth = azimuth;
        }

        public int getLock() {
            return lock;
        }

        public void setLock(int lock) {
            this.lock = lock;
        }

        @Override
        public String toString() {
            return "Satellite{" +
                    "system='" + system + '\'' +
                    ", prn=" + prn +
                    ", elevationAngle=" + elevationAngle +
                    ", azimuth=" + azimuth +
                    ", lock=" + lock +
                    ", signals=" + signals +
                    '}';
        }


        /**
         * One signal of a satellite, parsed from a name:cn0 pair inside the braced block.
         */
        public static class Signal {
            private String name;
            private double cn0;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getCn0() {
                return cn0;
            }

            public void setCn0(double cn0) {
                this.cn0 = cn0;
            }

            @Override
            public String toString() {
                // cn0 is printed inside quotes even though it is a number, for example cn0='42.5'.
                return "Signal{" +
                        "name='" + name + '\'' +
                        ", cn0='" + cn0 + '\'' +
                        '}';
            }

        }
    }

    /**
     * Records which constellations a QX_GNSS_SYSTEM reply listed, one flag per known token.
     */
    public static class System {
        /**
         * These tokens must match the receiver's text exactly, since fillData compares them with
         * equals.
         */
        private static final String BEIDOU = "BDS";
        private static final String GPS = "GPS";
        private static final String GLONASS = "GLO";
        private static final String GALILEO = "GAL";
        private static final String QZSS = "QZS";
        private static final String SBAS = "SBS";

        private boolean supportBeiDou = false;
        private boolean supportGps = false;
        private boolean supportGlonass = false;
        private boolean supportGalileo = false;
        private boolean supportQzss = false;
        private boolean supportSbas = false;

        public boolean isSupportBeiDou() {
            return supportBeiDou;
        }

        public void setSupportBeiDou(boolean supportBeiDou) {
            this.supportBeiDou = supportBeiDou;
        }

        public boolean isSupportGps() {
            return supportGps;
        }

        public void setSupportGps(boolean supportGps) {
            this.supportGps = supportGps;
        }

        public boolean isSupportGlonass() {
            return supportGlonass;
        }

        public void setSupportGlonass(boolean supportGlonass) {
            this.supportGlonass = supportGlonass;
        }

        public boolean isSupportGalileo() {
            return supportGalileo;
        }

        public void setSupportGalileo(boolean supportGalileo) {
            this.supportGalileo = supportGalileo;
        }

        public boolean isSupportQzss() {
            return supportQzss;
        }

        public void setSupportQzss(boolean supportQzss) {
            this.supportQzss = supportQzss;
        }

        public boolean isSupportSbas() {
            return supportSbas;
        }

        public void setSupportSbas(boolean supportSbas) {
            this.supportSbas = supportSbas;
        }

        @Override
        public String toString() {
            // The output order is fixed as BDS, GPS, GAL, GLO, QZS, SBS regardless of input order;
            // for example flags set from "GLO+GPS" print as "GPS+GLO", and no flags give an empty
            // string.
            String s = "";
            if (isSupportBeiDou()) {
                if (StringUtil.isBlank(s)) {
                    s = BEIDOU;
                } else {
                    s += ("+" + BEIDOU);
                }
            }
            if (isSupportGps()) {
                if (StringUtil.isBlank(s)) {
                    s = GPS;
                } else {
                    s += ("+" + GPS);
                }
            }
            if (isSupportGalileo()) {
                if (StringUtil.isBlank(s)) {
                    s = GALILEO;
                } else {
                    s += ("+" + GALILEO);
                }
            }
            if (isSupportGlonass()) {
                if (StringUtil.isBlank(s)) {
                    s = GLONASS;
                } else {
                    s += ("+" + GLONASS);
                }
            }
            if (isSupportQzss()) {
                if (StringUtil.isBlank(s)) {
                    s = QZSS;
                } else {
                    s += ("+" + QZSS);
                }
            }
            if (isSupportSbas()) {
                if (StringUtil.isBlank(s)) {
                    s = SBAS;
                } else {
                    s += ("+" + SBAS);
                }
            }
            return s;
        }
    }

    /**
     * fillData only fills info with the raw reply; type, interval and channel are set only through
     * their setters.
     */
    public static class Nmea {

        private static final String GGA = "GGA";
        private static final String ZDA = "ZDA";
        private static final String GST = "GST";
        private static final String GSA = "GSA";
        private static final String GSV = "GSV";
        private static final String VTG = "VTG";
        private static final String RMC = "RMC";
        private static final String GLL = "GLL";

        private String type;
        /**
         * interval and channel use Integer.MAX_VALUE to mark an unset value.
         */
        private int interval = Integer.MAX_VALUE;
        private String info;
        private int channel = Integer.MAX_VALUE;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        @Override
        public String toString() {
            // info and channel are not printed, so a Nmea filled only by fillData prints as null
            // followed by 2147483647.
            return type + "," + interval;
        }
    }

    /**
     * Plain holder for an RTCM item with numeric fields marked unset by Integer.MAX_VALUE;
     * fillData does not fill it.
     */
    public static class Rtcm {
        private int type = Integer.MAX_VALUE;
        private int destination = Integer.MAX_VALUE;
        private int total = Integer.MAX_VALUE;
        private int index = Integer.MAX_VALUE;
        private int length = Integer.MAX_VALUE;
        private String data;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDestination() {
            return destination;
        }

        public void setDestination(int destination) {
            this.destination = destination;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Joins the six fields with commas in declaration order; unset numbers print as
            // 2147483647 and a null data prints as null.
            return type + "," + destination + "," + total + "," + index + "," + length + "," + data;
        }
    }
}
