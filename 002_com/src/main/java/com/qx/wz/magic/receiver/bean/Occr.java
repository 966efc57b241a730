/*
 * Parses receiver replies to the OCCR commands into typed holders, and assembles file data that
 * arrives over several replies. fillData copies the reply's ack, content, command id and message,
 * then, when the content is not blank, splits it on commas and fills Point, Resolve, File or Avail
 * depending on the protocol. The static occrFiles map, shared by every Occr instance, links the
 * two file steps. A file-name reply creates or resets an OccrFile under the key taskID + "_" +
 * fileName. Later file-data replies with the same key feed their chunks into that OccrFile until
 * it reports finished, so the name reply must come first. Exceptions inside a case are caught and
 * printed, and one thrown before a holder is set leaves that holder unset.
 */
package com.qx.wz.magic.receiver.bean;

import com.qx.wz.bizutils.PLog;
import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.magic.util.OccrFile;
import com.qx.wz.xutils.CollectionUtil;
import com.qx.wz.xutils.NumberUtils;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class Occr extends CmdResult {

    /**
     * Shared by all instances and keyed by taskID, SEPARATOR and fileName. An entry is added or
     * reset by a file-name reply and removed once a data chunk finishes the file.
     */
    public static HashMap<String,OccrFile> occrFiles=new HashMap<>();

    private Point point;

    private Resolve resolve;

    private File file;

    private Avail avail;

    private static final String SEPARATOR = "_";
    /**
     * 判断是否存在已获取的occr文件
     */
    private boolean isExistOccrFile(String taskId,String fileName){
        if(CollectionUtil.isEmpty(occrFiles)){
            return false;
        }
        // The key is built the same way in both file cases of fillData, so lookups there match
        // entries made here.
        String indexValue=taskId+SEPARATOR+fileName;
        if(occrFiles.containsKey(indexValue)){
            OccrFile occrFile=occrFiles.get(indexValue);
            if(ObjectUtil.isNull(occrFile)){
                return false;
            }
            // Comparing the stored names guards against key collisions. Task "a_b" with file "c"
            // and task "a" with file "b_c" both give the key "a_b_c", and the stored entry only
            // counts as existing when both names match.
            return occrFile.getTaskID().equals(taskId)&&occrFile.getFileName().equals(fileName);
        }
        return false;
    }



    /**
     * Returns early on a null reply. A protocol without a case only gets the header fields copied.
     */
    public void fillData(Protocol protocol, CmdResult result) {

        if (result == null) {
            return;
        }

        String content = result.getContent();

        setAck(result.getAck());
        setContent(result.getContent());
        setCmdId(result.getCmdId());
        setMessage(result.getMessage());

        // A blank reply stops here, so no holder is created and occrFiles is not touched.
        if(StringUtil.isBlank(content)) return;

        switch (protocol) {
            case QX_OCCR_POINT_START:// 注册OCCR 算法点
                try {
                    String[] field = content.split(",", -1);
                    // Needs task id, start time and coordinate. With fewer fields nothing is
                    // stored and no length error is raised.
                    if (field != null && field.length >= 3) {
                        Point point = new Point();
                        Point.Start start= new Point.Start();
                        start.setTaskID(field[0]);
                        // A non-numeric time calls formatError but the Start is still stored, with
                        // startTime left at 0.
                        if(StringUtil.isNumeric(field[1])) {
                            start.setStartTime(Commad.getUtcTimeFromStr2(field[1]));
                        } else {
                            formatError();
                        }

                        // The coordinate is kept as the raw field text; Start.toString returns
                        // just this string.
                        start.setCoord(field[2]);

                        point.setStart(start);
                        setPoint(point);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case QX_OCCR_POINT_STOP://停止OCCR 算法点
                try {
                    String[] field = content.split(",", -1);
                    // Needs task id, start time and stop time. Each time is checked on its own, so
                    // a bad one stays 0 while the other can still be set.
                    if (field != null && field.length >= 3) {
                        Point point = new Point();
                        Point.Stop stop = new Point.Stop();
                        stop.setTaskID(field[0]);
                        if(StringUtil.isNumeric(field[1])) {
                            stop.setStartTime(Commad.getUtcTimeFromStr2(field[1]));
                        } else {
                            formatError();
                        }

                        if(StringUtil.isNumeric(field[2])) {
                            stop.setStopTime(Commad.getUtcTimeFromStr2(field[2]));
                        } else {
                            formatError();
                        }

                        point.setStop(stop);
                        setPoint(point);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case QX_OCCR_RESOLVE://读取OCCR 状态与解析状态码
                try {
                    String[] field = content.split(",", -1);
                    // The state is required at field 1. The reason at field 2 is optional and
                    // stays 0 when the reply has only two fields.
                    if (field != null && field.length >= 2) {
                        Resolve resolve = new Resolve();
                        Resolve.Query query = new Resolve.Query();
                        query.setTaskID(field[0]);

                        // The value must be numeric and pass NumberUtils.isIntValid before
                        // conversion; otherwise formatError is called and state stays 0.
                        if(StringUtil.isNumeric(field[1]) && NumberUtils.isIntValid(field[1])) {
                            query.setState(NumberUtils.toInt(field[1]));
                        } else {
                            formatError();
                        }

                        if(field.length >= 3) {
                            if(StringUtil.isNumeric(field[2]) && NumberUtils.isIntValid(field[2])) {
                                query.setReason(NumberUtils.toInt(field[2]));
                            } else {
                                formatError();
                            }
                        }

                        resolve.setQuery(query);
                        setResolve(resolve);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case QX_OCCR_FILE_GETNAME://获取OCCR 算法的TAID 文件名字
                try {
                    String[] field = content.split(",", -1);
                    // Needs task id, file name and size. A bad size calls formatError and passes 0
                    // as the size to a new OccrFile.
                    if (field != null && field.length >= 3) {
                        File file = new File();
                        File.GetName getName = new File.GetName();
                        getName.setTaskID(field[0]);
                        getName.setFileName(field[1]);
                        if(StringUtil.isNumeric(field[2]) && NumberUtils.isIntValid(field[2])) {
                            getName.setFileSize(NumberUtils.toInt(field[2]));
                        } else {
                            formatError();
                        }
                        file.setGetName(getName);
                        setFile(file);
                        String indexValue=getName.taskID+SEPARATOR+getName.fileName;
                        // Unknown key, a null entry or a name mismatch: a new OccrFile replaces
                        // whatever is under the key. A matching existing entry is reset instead,
                        // so asking for the name again restarts that file.
                        if(!isExistOccrFile(getName.taskID,getName.fileName)){
                            OccrFile occrFile= new OccrFile(getName.fileName,getName.taskID,getName.fileSize);
                            occrFiles.put(indexValue,occrFile);
                        }else if(ObjectUtil.nonNull(occrFiles.get(indexValue))){
                            occrFiles.get(indexValue).reset();
                        }
                        // Runs for both branches. After them the entry under this key is non-null,
                        // because the new-file branch covers every case where isExistOccrFile is
                        // false.
                        occrFiles.get(indexValue).requireFirstData();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case QX_OCCR_FILE_GETDATA://获取OCCR 算法的TAID 文件数据
                try {
                    PLog.e("OCCR", "OCCR QX_OCCR_FILE_GETDATA    content:  " + content);
                    String[] field = content.split(",", -1);
                    // Needs task id, file name, file size, response size and the data field, in
                    // that order. Fields after the fifth are ignored.
                    if (field != null && field.length >= 5) {
                        File file = new File();
                        File.GetData getData = new File.GetData();
                        getData.setTaskID(field[0]);
                        getData.setFileName(field[1]);
                        if(StringUtil.isNumeric(field[2]) && NumberUtils.isIntValid(field[2])) {
                            getData.setFileSize(NumberUtils.toInt(field[2]));
                        } else {
                            formatError();
                        }

                        if(StringUtil.isNumeric(field[3]) && NumberUtils.isIntValid(field[3])) {
                            getData.setRespSize(NumberUtils.toInt(field[3]));
                        } else {
                            formatError();
                        }
                        // The data field is stored as text exactly as received; it is passed
                        // together with respSize to OccrFile.writeFile.
                        getData.setBinData(field[4]);
                        file.setGetData(getData);
                        setFile(file);
                        String indexValue=getData.taskID+SEPARATOR+getData.fileName;
                        OccrFile occrFile= occrFiles.get(indexValue);
                        // A chunk whose key has no registered OccrFile is still placed in file,
                        // but it is written nowhere.
                        if(ObjectUtil.nonNull(occrFile)){
                            occrFiles.get(indexValue).writeFile(getData.binData, getData.respSize);
                            // When the OccrFile reports finished, its output stream goes onto this
                            // reply's GetData and the entry is removed. Later chunks for the same
                            // key are then dropped until a new file-name reply registers it again.
                            if(occrFiles.get(indexValue).isFinish()) {
                                getData.setOutStream(occrFile.getOutStream());
                                occrFiles.remove(indexValue);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case  QX_OCCR_AVAILABILITY://读取OCCR算法可开启时间
                String[] field = content.split(",", -1);
                try {
                    if (field != null && field.length > 0) {
                        // Only the first field is read, and it must be numeric and fit in a long.
                        // Otherwise formatError is called and avail stays null.
                        if(StringUtil.isNumeric(field[0]) && NumberUtils.isLongValid(field[0])) {
                            Avail avail = new Avail();
                            avail.setAvailTime(NumberUtils.toLong(field[0]));
                            setAvail(avail);
                        } else {
                            formatError();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public Resolve getResolve() {
        return resolve;
    }

    public void setResolve(Resolve resolve) {
        this.resolve = resolve;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Avail getAvail() {
        return avail;
    }

    public void setAvail(Avail avail) {
        this.avail = avail;
    }

    /**
     * Only one of start or stop is set, depending on whether a start or a stop reply was parsed.
     */
    public static class Point {
        private Start start;//开始解算 pk
        private Stop stop;//停止解算 pk

        public Start getStart() {
            return start;
        }

        public void setStart(Start start) {
            this.start = start;
        }

        public Stop getStop() {
            return stop;
        }

        public void setStop(Stop stop) {
            this.stop = stop;
        }

        public static class Start {
            private String taskID;
            private long startTime;
            private String coord;

            public String getTaskID() {
                return taskID;
            }

            public void setTaskID(String taskID) {
                this.taskID = taskID;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public String getCoord() {
                return coord;
            }

            public void setCoord(String coord) {
                this.coord = coord;
            }

            @Override
            public String toString() {
                return coord;
            }
        }

        public static class Stop {
            private String taskID;
            private long startTime;
            private long stopTime;

            public String getTaskID() {
                return taskID;
            }

            public void setTaskID(String taskID) {
                this.taskID = taskID;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getStopTime() {
                return stopTime;
            }

            public void setStopTime(long stopTime) {
                this.stopTime = stopTime;
            }

            /**
             * Returns task id and start time only; stopTime is not included.
             */
            @Override
            public String toString() {
                return taskID + "," + startTime ;
            }
        }
    }

    public static class Resolve {
        private Query query;//解算状态码查询

        public Query getQuery() {
            return query;
        }

        public void setQuery(Query query) {
            this.query = query;
        }

        /**
         * state and reason stay 0 when their fields are missing or fail validation. toString
         * returns only the task id.
         */
        public static class Query {
            private String taskID;
            private int state;
            private int reason;

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getTaskID() {
                return taskID;
            }

            public void setTaskID(String taskID) {
                this.taskID = taskID;
            }

            @Override
            public String toString() {
                return taskID;
            }

            public int getReason() {
                return reason;
            }

            public void setReason(int reason) {
                this.reason = reason;
            }
        }
    }

    /**
     * fillData sets getName for a file-name reply and getData for a file-data reply, never both on
     * the same object.
     */
    public static class File {
        private GetName getName; // 文件名字
        private GetData getData; // 文件数据

        public GetName getGetName() {
            return getName;
        }

        public void setGetName(GetName getName) {
            this.getName = getName;
        }

        public GetData getGetData() {
            return getData;
        }

        public void setGetData(GetData getData) {
            this.getData = getData;
        }

        public static class GetName {
            private String taskID;
            private String fileName;
            private int fileSize;

            public String getTaskID() {
                return taskID;
            }

            public void setTaskID(String taskID) {
                this.taskID = taskID;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            /**
             * Returns the int field widened to long.
             */
            public long getFileSize() {
                return fileSize;
            }

            public void setFileSize(int fileSize) {
                this.fileSize = fileSize;
            }

            @Override
            public String toString() {
                return taskID ;
            }
        }

        /**
         * Holds one chunk reply. outStream is set only on the chunk after which the matching
         * OccrFile reports finished, and is null on every other chunk.
         */
        public static class GetData {
            private String taskID;
            private String fileName;
            private int fileSize;
            private long beginPos;
            private int respSize;
            private String binData;
            private ByteArrayOutputStream outStream;

            public String getTaskID() {
                return taskID;
            }

            public void setTaskID(String taskID) {
                this.taskID = taskID;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public int getFileSize() {
                return fileSize;
            }

            public void setFileSize(int fileSize) {
                this.fileSize = fileSize;
            }

            public int getRespSize() {
                return respSize;
            }

            public void setRespSize(int respSize) {
                this.respSize = respSize;
            }

            public String getBinData() {
                return binData;
            }

            public void setBinData(String binData) {
                this.binData = binData;
            }

            public long getBeginPos() {
                return beginPos;
            }

            public void setBeginPos(long beginPos) {
                this.beginPos = beginPos;
            }

            public ByteArrayOutputStream getOutStream() {
                return outStream;
            }

            public void setOutStream(ByteArrayOutputStream outStream) {
                this.outStream = outStream;
            }

            @Override
            public String toString() {
                return taskID + "," + fileName + "," + beginPos + "," + respSize;
            }
        }
    }

    /**
     * availTime is the first reply field parsed as a long. It stays 0 only when the holder is
     * created without being set.
     */
    public static class Avail {
        private long availTime;

        public long getAvailTime() {
            return availTime;
        }

        public void setAvailTime(long availTime) {
            this.availTime = availTime;
        }
    }

}
