/*
 * Copies a board self-test result from the receiver model into local beans: an overall test_state
 * and a list of modules, each holding its subfunction records. The constructor copies each module
 * and subfunction field by field into new beans, so this result does not hold the source's module
 * objects. The nested ModulesBean and SubfuncsBean implement Parcelable, so they can be written to
 * an Android Parcel and rebuilt from it. For both types, the order of fields in writeToParcel must
 * match the order read in the Parcel constructor.
 */
package com.qx.wz.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qx.wz.magic.receiver.bean.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 板卡自检信息回调 模型
 */
public class QxSelfTestResult extends Status {

    /**
     * Stays 0 when the bean is built from a null result or with the default constructor.
     */
    private int test_state;
    /**
     * Null unless the source carried a module list; an empty source list gives an empty list.
     */
    private List<ModulesBean> modules;

    public QxSelfTestResult() {
    }

    /**
     * A null result leaves test_state at 0 and modules null. A module with null subfuncs still
     * gets an empty list, so copied modules never hold a null subfuncs.
     */
    public QxSelfTestResult(Device.SelfTest.Result result) {

        if (null != result) {
            test_state = result.getTest_state();
            List<Device.SelfTest.Result.ModulesBean> modulesBeans = result.getModules();
            if (null != modulesBeans) {
                modules = new ArrayList<>();
                for (Device.SelfTest.Result.ModulesBean module : modulesBeans) {
                    ModulesBean ms = new ModulesBean();
                    ms.setId(module.getId());
                    ms.setMod_state(module.getMod_state());
                    // The list is created before the null check, so a module without subfunctions
                    // still gets an empty list.
                    List<ModulesBean.SubfuncsBean> sb = new ArrayList<>();
                    if (null != module.getSubfuncs()) {
                        for (Device.SelfTest.Result.ModulesBean.SubfuncsBean subfunc : module.getSubfuncs()) {
                            ModulesBean.SubfuncsBean ss = new ModulesBean.SubfuncsBean();
                            ss.setId(subfunc.getId());
                            ss.setFunc_state(subfunc.getFunc_state());
                            ss.setError_code(subfunc.getError_code());
                            ss.setApp_action(subfunc.getApp_action());
                            sb.add(ss);
                        }
                    }
                    ms.setSubfuncs(sb);
                    modules.add(ms);
                }
            }
        }
    }

    public int getTest_state() {
        return test_state;
    }

    public void setTest_state(int test_state) {
        this.test_state = test_state;
    }

    public List<ModulesBean> getModules() {
        return modules;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }

    @Override
    public String toString() {
        return "QxSelfTestResult{" +
                "test_state=" + test_state +
                ", modules=" + modules +
                '}';
    }

    /**
     * Holds one module's id and state with its subfunctions. It is written to a Parcel as id, then
     * mod_state, then the subfunction list.
     */
    public static class ModulesBean implements Parcelable {
        /**
         * mod_state : 17
         * id : 16
         * subfuncs : [{"app_action":1,"error_code":65537,"id":17,"func_state":33}]
         */

        private int mod_state;
        private int id;
        /**
         * Null for a bean made with the default constructor until a setter runs. The Parcel
         * constructor always creates a list.
         */
        private List<SubfuncsBean> subfuncs;

        public ModulesBean() {
        }

        public int getMod_state() {
            return mod_state;
        }

        public void setMod_state(int mod_state) {
            this.mod_state = mod_state;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<SubfuncsBean> getSubfuncs() {
            return subfuncs;
        }

        public void setSubfuncs(List<SubfuncsBean> subfuncs) {
            this.subfuncs = subfuncs;
        }

        @Override
        public String toString() {
            return "ModulesBean{" +
                    "id=" + id +
                    ", mod_state=" + mod_state +
                    ", subfuncs=" + subfuncs +
                    '}';
        }

        @Override
        public int describeContents() {
            // Returns 0 because the bean writes only ints and a list of Parcelable beans, with no
            // file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is id, mod_state, subfuncs. The Parcel constructor reads in that
            // same order, so reordering either one shifts every value.
            dest.writeInt(this.id);
            dest.writeInt(this.mod_state);
            dest.writeList(this.subfuncs);
        }

        protected ModulesBean(Parcel in) {
            this.id = in.readInt();
            this.mod_state = in.readInt();
            // readList adds elements to the list it is given, so the list must exist first.
            // SubfuncsBean's class loader is used to find the element class when reading.
            this.subfuncs = new ArrayList<SubfuncsBean>();
            in.readList(this.subfuncs, SubfuncsBean.class.getClassLoader());
        }

        /**
         * Parcelable requires this static CREATOR so a Parcel can rebuild ModulesBean instances
         * and arrays.
         */
        public static final Creator<ModulesBean> CREATOR = new Creator<ModulesBean>() {
            @Override
            public ModulesBean createFromParcel(Parcel source) {return new ModulesBean(source);}

            @Override
            public ModulesBean[] newArray(int size) {return new ModulesBean[size];}
        };

        /**
         * Holds one subfunction's id, state, error code and action value. It is parceled as four
         * ints.
         */
        public static class SubfuncsBean implements Parcelable {
            /**
             * app_action : 1
             * error_code : 65537
             * id : 17
             * func_state : 33
             */

            private int app_action;
            private int error_code;
            private int id;
            private int func_state;

            public SubfuncsBean() {
            }

            public int getApp_action() {
                return app_action;
            }

            public void setApp_action(int app_action) {
                this.app_action = app_action;
            }

            public int getError_code() {
                return error_code;
            }

            public void setError_code(int error_code) {
                this.error_code = error_code;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getFunc_state() {
                return func_state;
            }

            public void setFunc_state(int func_state) {
                this.func_state = func_state;
            }

            @Override
            public String toString() {
                return "SubfuncsBean{" +
                        "id=" + id +
                        ", func_state=" + func_state +
                        ", error_code=" + error_code +
                        ", app_action=" + app_action +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order is id, func_state, error_code, app_action, matched exactly by
                // the Parcel constructor below.
                dest.writeInt(this.id);
                dest.writeInt(this.func_state);
                dest.writeInt(this.error_code);
                dest.writeInt(this.app_action);
            }

            protected SubfuncsBean(Parcel in) {
                this.id = in.readInt();
                this.func_state = in.readInt();
                this.error_code = in.readInt();
                this.app_action = in.readInt();
            }

            /**
             * The CREATOR that unparceling uses to rebuild SubfuncsBean elements read by readList.
             */
            public static final Creator<SubfuncsBean> CREATOR = new Creator<SubfuncsBean>() {
                @Override
                public SubfuncsBean createFromParcel(Parcel source) {return new SubfuncsBean(source);}

                @Override
                public SubfuncsBean[] newArray(int size) {return new SubfuncsBean[size];}
            };
        }
    }
}
