/*
 * Turns the text reply to a command into typed fields. fillData first copies ack, content, command
 * id and message from the given CmdResult. When the content is not blank, it splits it on commas
 * and, by the Protocol constant passed in, builds an App, an Update2, or an Update holding either
 * an Ask or an Info, then stores it through the matching setter. Each call sets at most one of the
 * three fields and leaves the others as they were. A field that fails to parse is reported through
 * formatError, and the partly filled object is still stored.
 */
package com.qx.wz.magic.receiver.bean;

import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.StringUtil;

public class Ota extends CmdResult{

    /**
     * Filled by the QX_OTA_APP_FIRMWARE reply; its Firmware carries the first comma field as plain
     * text.
     */
    public static class App {

        private Firmware firmware;

        public Firmware getFirmware() {
            return firmware;
        }

        public void setFirmware(Firmware firmware) {
            this.firmware = firmware;
        }

        /**
         * Calls firmware.toString() directly, so it expects firmware to be set, as fillData does
         * before storing an App.
         */
        @Override
        public String toString() {
            return "App{" +
                    "firmware=" + firmware.toString() +
                    '}';
        }

        public static class Firmware {

            private String info;

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            @Override
            public String toString() {
                return info;
            }
        }

    }
    /**
     * Filled by the QX_OTA_UPDATE2 reply: the first field becomes the integer type and the second,
     * if present, becomes info; toString joins them back, e.g. type 2 and info "ok" give "2,ok".
     */
    public static class Update2{
        private int type;
        private String info;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @Override
        public String toString() {
            return type + "," + info;
        }
    }
    /**
     * Shared by two replies: QX_OTA_UPDATE_ASK sets only ask and QX_OTA_UPDATE_INFO sets only
     * info, so the other member stays null after a fillData call.
     */
    public static class Update {

        private Info info;
        private Ask ask;

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public Ask getAsk() {
            return ask;
        }

        public void setAsk(Ask ask) {
            this.ask = ask;
        }

        public static class Ask {

            private String unknown_cmd_action;
            private String unknown_cmd_name;

            public String getUnknown_cmd_action() {
                return unknown_cmd_action;
            }

            public void setUnknown_cmd_action(String unknown_cmd_action) {
                this.unknown_cmd_action = unknown_cmd_action;
            }

            public String getUnknown_cmd_name() {
                return unknown_cmd_name;
            }

            public void setUnknown_cmd_name(String unknown_cmd_name) {
                this.unknown_cmd_name = unknown_cmd_name;
            }
        }

        public static class Info {

            private int type;
            private String info;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }
        }

    }

    /**
     * At most one of these is assigned per fillData call, chosen by the Protocol constant.
     */
    private App app;
    private Update2 update2;
    private Update update;

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public Update2 getUpdate2() {
        return update2;
    }

    public void setUpdate2(Update2 update2) {
        this.update2 = update2;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    /**
     * Copies the command result and parses its comma-separated content for Ota commands.
     * @param resCmd protocol of the command
     * @param result command result to parse
     */
    public void fillData(Protocol resCmd, CmdResult result) {
        // A null result leaves this object untouched, base fields included.
        if (result == null)
            return;
        String datas = result.getContent();

        // Base fields are copied before the blank check, so even an empty reply keeps its ack, id
        // and message.
        setAck(result.getAck());
        setContent(datas);
        setCmdId(result.getCmdId());
        setMessage(result.getMessage());

        if (StringUtil.isBlank(datas))
            return;

        String array[];
        // Protocol constants not listed here set none of app, update2 or update.
        switch (resCmd) {
            case QX_OTA_APP_FIRMWARE:
                // Only the first field is used; for "v1,x" the firmware info is "v1" and the rest
                // is ignored.
                array = datas.split(",", -1);
                if (array != null && array.length > 0) {
                    App app = new App();
                    app.firmware = new App.Firmware();
                    try {
                        app.firmware.info = array[0];
                    } catch (Exception e) {
                        formatError();
                    }
                    setApp(app);
                } else {
                    contentLengthError();
                }
                break;
            case QX_OTA_UPDATE2:
                // The limit of -1 keeps trailing empty fields, so "3," yields ["3", ""] and info
                // becomes an empty string rather than staying null.
                array = datas.split(",", -1);
                if (null != array && array.length > 0) {
                    Update2 update2 = new Update2();
                    try {
                        // A non-numeric first field throws NumberFormatException, caught here;
                        // type stays 0 while info is still read below because that step sits
                        // outside the try.
                        update2.type = Integer.valueOf(array[0]);
                    } catch (Exception e) {
                        formatError();
                    }
                    if (array.length >= 2) {
                        update2.info = array[1];
                    }
                    setUpdate2(update2);
                } else {
                    contentLengthError();
                }
                break;
            case QX_OTA_UPDATE_ASK:
                array = datas.split(",", -1);
                if (null != array && array.length > 0) {
                    Update update = new Update();
                    update.ask = new Update.Ask();
                    try {
                        // Action and name are taken as raw text; with only one field the name
                        // stays null.
                        update.ask.unknown_cmd_action = array[0];
                        if (array.length >= 2) {
                            update.ask.unknown_cmd_name = array[1];
                        }
                    } catch (Exception e) {
                        formatError();
                    }
                    setUpdate(update);
                } else {
                    contentLengthError();
                }
                break;
            case QX_OTA_UPDATE_INFO:
                array = datas.split(",", -1);
                if (null != array && array.length > 0) {
                    Update update = new Update();
                    update.info= new Update.Info();
                    try {
                        update.info.type=Integer.valueOf(array[0]);
                    } catch (Exception e) {
                        formatError();
                    }
                    if (array.length >=2) {
                        // The length of the first field plus one is used as a character offset into
                        // the raw content, and everything from there on becomes info, commas
                        // included. For "1,ab,c", n is 2 and info is "ab,c". The offset is the same
                        // whether or not the type parsed.
                        int n = array[0].length() + 1;
                        // Skips the substring when nothing follows the first comma: for "1," n is
                        // 2, equal to the length, so info stays null.
                        if (n < datas.length())
                            update.info.info= datas.substring(n);
                    }
                    setUpdate(update);
                } else {
                    contentLengthError();
                }
                break;
        }
    }
}
