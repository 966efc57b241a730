/*
 * Holds one navigation fix as a flat bean: position, its standard deviations, attitude angles,
 * precision values, tilt, base station, antenna, satellite counts and weighting data. The
 * Gnss.Position constructor fills only the fields that Gnss.Position exposes and stamps localTime
 * with the device clock. Every other field stays at its default until a setter is called. toString
 * lists every field for logging.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Gnss;

/**
 * 导航定位信息
 */
public class QxPosition extends Status {
    /**
     * 定位类型
     */
    private int type;
    /**
     * 当前定位utc时间
     */
    private long utcTime;
    /**
     * 当前定位经度
     */
    private double longitude;
    /**
     * 当前定位纬度
     */
    private double latitude;
    /**
     * 当前定位海拔
     */
    private double altitude;
    /**
     * 海拔高度和椭球高的差距
     */
    private double undulation;
    /**
     * 差分延迟
     */
    private double age;
    /**
     * 经度方向标准差
     */
    private double longitudeStd;
    /**
     * 纬度方向标准差
     */
    private double latitudeStd;
    /**
     * 高度方向标准差
     */
    private double altitudeStd;

    /**
     * 横滚角(单位:度)
     */
    private double roll;
    /**
     * 俯仰角(单位:度)
     */
    private double pitch;
    /**
     * 航向角(单位:度)
     */
    private double heading;

    /**
     * The five values below are copied one-to-one from the getters of the same name on
     * Gnss.Position; the shown code neither computes nor checks them.
     */
    private double gdop;
    private double pdop;
    private double hdop;
    private double vdop;
    private double tdop;

    /**
     * hrms and vrms are likewise copied straight from Gnss.Position.
     */
    private double hrms;
    private double vrms;

    /**
     * tiltAngle is copied from Gnss.Position; it is separate from isUseTilt, which neither
     * constructor sets.
     */
    private double tiltAngle;

    /**
     * Neither base station value is read from Gnss.Position; both stay 0 unless
     * setBaseStationDistance or setBaseStationId is called.
     */
    private double baseStationDistance;
    private long baseStationId;

    /**
     * Milliseconds since the epoch from System.currentTimeMillis, taken when the object is built,
     * so it marks construction time on this device and is independent of utcTime.
     */
    private long localTime;//本地时间

    /**
     * 天线定位模式
     */
    private int antennaMode;

    /**
     * 天线量测高
     */
    private double antennaMeasureHeight;

    /**
     * These seven satellite counts are not taken from Gnss.Position; each stays 0 until its own
     * setter is called.
     */
    private int gpsSatCount;
    private int bdsSatCount;
    private int galileoSatCount;
    private int glonassSatCount;
    private int sbasSatCount;
    private int qzssSatCount;
    private int irnssSatCount;

    /**
     * 北方向权重
     */
    private double northWeight;
    /**
     * 东方向权重
     */
    private double eastWeight;
    /**
     * 高度权重
     */
    private double heightWeight;
    /**
     * 坐标系类型
     */
    private int coordinateSystemType;

    /**
     * 是否启用倾斜
     */
    private int isUseTilt;

    /**
     * Leaves every value at its default and sets only localTime, for callers that fill the fields
     * through setters.
     */
    public QxPosition() {
        localTime = System.currentTimeMillis();
    }

    /**
     * Copies the fix field by field from position; all copied fields are primitives, so later
     * changes to position do not reach this object.
     */
    public QxPosition(Gnss.Position position) {
        // A null position returns at once, which also leaves localTime at 0, unlike the
        // no-argument constructor; a bean built from null therefore reports localTime 0.
        if (position == null) {
            return;
        }
        // Each value is taken from the getter of the same name; a field added to this class and
        // meant to come from Gnss.Position needs its own line here and an entry in toString.
        type = position.getType();
        utcTime = position.getUtcTime();
        longitude = position.getLongitude();
        latitude = position.getLatitude();
        altitude = position.getAltitude();
        undulation = position.getUndulation();
        age = position.getAge();
        longitudeStd = position.getLongitudeStd();
        latitudeStd = position.getLatitudeStd();
        altitudeStd = position.getAltitudeStd();
        roll = position.getRoll();
        pitch = position.getPitch();
        heading = position.getHeading();
        gdop = position.getGdop();
        pdop = position.getPdop();
        hdop = position.getHdop();
        vdop = position.getVdop();
        tdop = position.getTdop();
        hrms = position.getHrms();
        vrms = position.getVrms();
        tiltAngle = position.getTiltAngle();
        // localTime is set last, after all copies, so it is stamped only when position was
        // non-null.
        localTime = System.currentTimeMillis();
    }

    /**
     * type is copied from Gnss.Position; the shown code defines no named values for it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * utcTime holds whatever long Gnss.Position supplies; the shown code does not fix its unit,
     * and it is independent of localTime.
     */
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

    /**
     * age is copied as a double from Gnss.Position, with no range check.
     */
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

    /**
     * roll, pitch and heading are copied unchanged, so they keep the degree unit noted on their
     * fields; the setters do no wrapping or range check.
     */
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

    public double getTiltAngle() {
        return tiltAngle;
    }

    public void setTiltAngle(double tiltAngle) {
        this.tiltAngle = tiltAngle;
    }

    public double getBaseStationDistance() {
        return baseStationDistance;
    }

    public void setBaseStationDistance(double baseStationDistance) {
        this.baseStationDistance = baseStationDistance;
    }

    public long getBaseStationId() {
        return baseStationId;
    }

    public void setBaseStationId(long baseStationId) {
        this.baseStationId = baseStationId;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    /**
     * antennaMode and antennaMeasureHeight are only ever set through these setters; neither
     * constructor touches them.
     */
    public int getAntennaMode() {
        return antennaMode;
    }

    public void setAntennaMode(int antennaMode) {
        this.antennaMode = antennaMode;
    }

    public double getAntennaMeasureHeight() {
        return antennaMeasureHeight;
    }

    public void setAntennaMeasureHeight(double antennaMeasureHeight) {
        this.antennaMeasureHeight = antennaMeasureHeight;
    }

    public int getGpsSatCount() {
        return gpsSatCount;
    }

    public void setGpsSatCount(int gpsSatCount) {
        this.gpsSatCount = gpsSatCount;
    }

    public int getBdsSatCount() {
        return bdsSatCount;
    }

    public void setBdsSatCount(int bdsSatCount) {
        this.bdsSatCount = bdsSatCount;
    }

    public int getGalileoSatCount() {
        return galileoSatCount;
    }

    public void setGalileoSatCount(int galileoSatCount) {
        this.galileoSatCount = galileoSatCount;
    }

    public int getGlonassSatCount() {
        return glonassSatCount;
    }

    public void setGlonassSatCount(int glonassSatCount) {
        this.glonassSatCount = glonassSatCount;
    }

    public int getSbasSatCount() {
        return sbasSatCount;
    }

    public void setSbasSatCount(int sbasSatCount) {
        this.sbasSatCount = sbasSatCount;
    }

    public int getQzssSatCount() {
        return qzssSatCount;
    }

    public void setQzssSatCount(int qzssSatCount) {
        this.qzssSatCount = qzssSatCount;
    }

    public int getIrnssSatCount() {
        return irnssSatCount;
    }

    public void setIrnssSatCount(int irnssSatCount) {
        this.irnssSatCount = irnssSatCount;
    }

    /**
     * coordinateSystemType is a plain int; the shown code defines no constants for its values and
     * sets it only through this setter.
     */
    public int getCoordinateSystemType() {
        return coordinateSystemType;
    }

    public void setCoordinateSystemType(int coordinateSystemType) {
        this.coordinateSystemType = coordinateSystemType;
    }

    /**
     * isUseTilt is an int rather than a boolean, so the getter is named getIsUseTilt and callers
     * compare numbers; the shown code attaches no meaning to particular values.
     */
    public int getIsUseTilt() {
        return isUseTilt;
    }

    public void setIsUseTilt(int isUseTilt) {
        this.isUseTilt = isUseTilt;
    }

    /**
     * The three weights are stored as given; nothing here checks their range or that they add up
     * to any total.
     */
    public double getNorthWeight() {
        return northWeight;
    }

    public void setNorthWeight(double northWeight) {
        this.northWeight = northWeight;
    }

    public double getEastWeight() {
        return eastWeight;
    }

    public void setEastWeight(double eastWeight) {
        this.eastWeight = eastWeight;
    }

    public double getHeightWeight() {
        return heightWeight;
    }

    public void setHeightWeight(double heightWeight) {
        this.heightWeight = heightWeight;
    }

    /**
     * useSatCount is declared after these methods, which Java allows; it too is set only through
     * its setter.
     */
    public int getUseSatCount() {
        return useSatCount;
    }

    public void setUseSatCount(int useSatCount) {
        this.useSatCount = useSatCount;
    }
    /**
     * useSatCount and obserSatCount sit apart from the other satellite counts but behave the same
     * way: they default to 0, change only through their setters, and are printed last by toString.
     */
    private int useSatCount;
    private int obserSatCount;

    public int getObserSatCount() {
        return obserSatCount;
    }

    public void setObserSatCount(int obserSatCount) {
        this.obserSatCount = obserSatCount;
    }

    /**
     * Prints every field in a fixed order for logs; baseStationId is printed between single quotes
     * although it is a long, so anything reading this text should expect quotes there.
     */
    @Override
    public String toString() {
        return "QxPosition{" +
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
                ", isUseTilt=" + isUseTilt +
                ", baseStationDistance=" + baseStationDistance +
                ", baseStationId='" + baseStationId + '\'' +
                ", localTime=" + localTime +
                ", antennaMode=" + antennaMode +
                ", antennaMeasureHeight=" + antennaMeasureHeight +
                ", gpsSatCount=" + gpsSatCount +
                ", bdsSatCount=" + bdsSatCount +
                ", galileoSatCount=" + galileoSatCount +
                ", glonassSatCount=" + glonassSatCount +
                ", sbasSatCount=" + sbasSatCount +
                ", qzssSatCount=" + qzssSatCount +
                ", irnssSatCount=" + irnssSatCount +
                ", coordinateSystemType=" + coordinateSystemType +
                ", northWeight=" + northWeight +
                ", eastWeight=" + eastWeight +
                ", heightWeight=" + heightWeight +
                ", useSatCount=" + useSatCount +
                ", obserSatCount=" + obserSatCount +
                '}';
    }

}
