/*
 * Turns the text content of a base-station command reply into typed values held on one object.
 * fillData first copies the reply's ack, content, command id and message onto this object, then
 * picks a parser by the Protocol value: comma-separated fields become a Position, Power, Advanced
 * or Mode, and a single number becomes movedWarn. Short content goes to contentLengthError and
 * unparsable numbers to formatError, both inherited from CmdResult, which record the outcome in
 * checkResult. Each call fills only the part its protocol names; other parts keep what earlier
 * calls stored.
 */
package com.qx.wz.magic.receiver.bean;

import android.util.Log;

import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.StringUtil;

public class BaseStation extends CmdResult{
    private static final String TAG="BaseStation";
    private Position position;
    private Power power;
    private Advanced advanced;
    /**
     * Holds Integer.MAX_VALUE until a QX_BASESTATION_MOVEDWARN reply with numeric content is
     * parsed or setMovedWarn is called.
     */
    private int movedWarn = Integer.MAX_VALUE;
    private Mode mode;

    public BaseStation() {

    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Power getPower() {
        return power;
    }

    public void setPower(Power power) {
        this.power = power;
    }

    public Advanced getAdvanced() {
        return advanced;
    }

    public void setAdvanced(Advanced advanced) {
        this.advanced = advanced;
    }

    public int getMovedWarn() {
        return movedWarn;
    }

    public void setMovedWarn(int movedWarn) {
        this.movedWarn = movedWarn;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * A null result returns at once and leaves this object untouched. The header fields are copied
     * before the blank-content check, so a reply with empty content still carries its ack, id and
     * message but fills no part. prot must not be null, since a switch on a null enum throws
     * NullPointerException; protocols without a case here copy the header fields only.
     */
    public void fillData(Protocol prot, CmdResult result){
        if(result==null){
            return;
        }
        String content = result.getContent();
        setAck(result.getAck());
        setContent(content);
        setCmdId(result.getCmdId());
        setMessage(result.getMessage());
        if(StringUtil.isBlank(content)){
            return;
        }

        switch (prot){
            case QX_BASESTATION_POSITION:
                // The limit of -1 keeps trailing empty fields, so "7,1.5,2.5," gives four elements
                // with an empty last one, which then fails Double.valueOf and reaches formatError,
                // not contentLengthError. Fields past the fourth are ignored; "7,1.5,2.5,3.5"
                // gives id 7, x 1.5, y 2.5, z 3.5.
                String []str_bp = content.split(",", -1);
                Log.w(TAG,"QX_BASESTATION_POSITION content = "+content);
                Log.w(TAG,"QX_BASESTATION_POSITION str_bp.length = "+str_bp.length);
                if(str_bp==null || str_bp.length <4){
                    contentLengthError();
                }else{
                    Position position = new Position();
                   // A non-numeric field is reported through formatError, as in the other
                   // branches.
                    try{
                        position.setId(Integer.valueOf(str_bp[0]));
                        position.setX(Double.valueOf(str_bp[1]));
                        position.setY(Double.valueOf(str_bp[2]));
                        position.setZ(Double.valueOf(str_bp[3]));
                    }catch (Exception e){
                        formatError();
                    }
                    // Stored even after formatError: fields parsed before the failing one keep
                    // their values and the rest stay 0.
                    setPosition(position);
                }
                break;
            case QX_BASESTATION_POWER:
                String []str_bpower = content.split(",", -1);
                if(str_bpower==null || str_bpower.length <2){
                    contentLengthError();
                }else{
                    // The first field is read as power and the second as availableTime, so
                    // "80,120" gives power 80 and availableTime 120.
                    Power power = new Power();
                    try{
                        power.setPower(Integer.valueOf(str_bpower[0]));
                        power.setAvailableTime(Integer.valueOf(str_bpower[1]));
                    }catch (Exception e){
                        formatError();
                    }
                    // On a parse failure the fields not reached keep their Integer.MAX_VALUE
                    // defaults, so "80,x" stores power 80 and availableTime Integer.MAX_VALUE.
                    setPower(power);
                }
                break;
            case QX_BASESTATION_ADVANCED:
                String []str_badv = content.split(",", -1);
                if(str_badv==null || str_badv.length <2){
                    contentLengthError();
                }else{
                    Advanced advanced = new Advanced();
                    // Both values are kept as raw strings with no parsing, so only the length
                    // check can fail; with "a,b,c" the list gets just "a", the threshold "b", and
                    // "c" is dropped.
                    advanced.setCoordinateList(str_badv[0]);
                    advanced.setOffsetThreshold(str_badv[1]);
                    setAdvanced(advanced);
                }
                break;
            case QX_BASESTATION_MOVEDWARN:
                // Unlike the other cases the content is taken whole, not split; on failure
                // movedWarn keeps its previous value.
                if(StringUtil.isNumeric(content)){
                    setMovedWarn(Integer.valueOf(content));
                }else{
                    formatError();
                }
                break;
            case QX_BASESTATION_MODE:
                // Same four-field layout as the position case, read as mode, longitude, latitude,
                // altitude.
                String []str_bmode = content.split(",", -1);
                if(str_bmode==null || str_bmode.length <4){
                    contentLengthError();
                }else{
                    Mode mode = new Mode();
                    try{
                        mode.setMode(Integer.valueOf(str_bmode[0]));
                        mode.setLongitude(Double.valueOf(str_bmode[1]));
                        mode.setLatitude(Double.valueOf(str_bmode[2]));
                        mode.setAltitude(Double.valueOf(str_bmode[3]));
                    }catch (Exception e){
                        formatError();
                    }
                    // As with Position, the Mode is stored after formatError; if the first field
                    // fails, mode stays Integer.MAX_VALUE and the coordinates stay 0.
                    setMode(mode);
                }
                break;
        }
    }

    public static class Position{
        private int id;
        private double x;
        private double y;
        private double z;
        public Position() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public double getZ() {
            return z;
        }

        public void setZ(double z) {
            this.z = z;
        }

        @Override
        public String toString() {
            return "Position{" +
                    "id=" + id +
                    ", x=" + x +
                    ", y=" + y +
                    ", z=" + z +
                    '}';
        }
    }

    public static class Power{
        /**
         * Either field keeps Integer.MAX_VALUE when its value was never parsed.
         */
        private int power = Integer.MAX_VALUE;
        private int availableTime = Integer.MAX_VALUE;

        public Power() {
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public int getAvailableTime() {
            return availableTime;
        }

        public void setAvailableTime(int availableTime) {
            this.availableTime = availableTime;
        }

        @Override
        public String toString() {
            return "Power{" +
                    "power=" + power +
                    ", availableTime=" + availableTime +
                    '}';
        }
    }

    public static class Advanced{
        private String coordinateList;
        private String offsetThreshold;

        public Advanced() {
        }

        public String getCoordinateList() {
            return coordinateList;
        }

        public void setCoordinateList(String coordinateList) {
            this.coordinateList = coordinateList;
        }

        public String getOffsetThreshold() {
            return offsetThreshold;
        }

        public void setOffsetThreshold(String offsetThreshold) {
            this.offsetThreshold = offsetThreshold;
        }

        @Override
        public String toString() {
            return "Advanced{" +
                    "coordinateList='" + coordinateList + '\'' +
                    ", offsetThreshold='" + offsetThreshold + '\'' +
                    '}';
        }
    }

    public static class Mode{
        private int mode = Integer.MAX_VALUE;
        private double longitude;
        private double latitude;
        private double altitude;

        public Mode() {
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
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

        @Override
        public String toString() {
            // Comma-joined with no labels, in the order fillData reads the fields, so mode 1 at
            // 121.5, 31.2, 10.0 gives "1,121.5,31.2,10.0".
            return mode +","+longitude+","+latitude+","+altitude;
        }
    }
}
