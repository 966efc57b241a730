/*
 * Checks that selected setter calls on a device target took effect, by reading each value back and
 * reporting success or failure per setter. methodInvoke forwards every call to the superclass. For
 * setters listed in mGetMap, it also queues a Data record and restarts a 200 ms debounce on a
 * private handler thread. handleMessage drains the queue, calls the matching getters, and waits on
 * mLock until onDataChanged has collected every expected readback or MAXTIME passes. It then
 * compares each setter's first argument with its readback, reports through mDevice.onDataChanged,
 * and clears both result maps for the next batch.
 */
package com.qx.wz.device.sr6;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qx.wz.device.AbDevice;
import com.qx.wz.device.DeviceStatus;
import com.qx.wz.device.IDataGet;
import com.qx.wz.device.SendHandlerCache;
import com.qx.wz.xutils.StringUtil;
import com.qx.wz.device.annotion.AttrName;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sr6SetWithResult extends SendHandlerCache implements IDataGet,Handler.Callback{

    /**
     * Keyed by setter method name, valued by the no-argument getter on the target whose readback
     * confirms that setter; methodInvoke ignores calls whose name is absent.
     */
    private Map<String ,String> mGetMap;
    /**
     * Setter calls waiting for the next batch; synchronized because methodInvoke adds on the
     * caller's thread while handleMessage drains on the handler thread.
     */
    private List<Data> mDatas ;
    /**
     * Debounce window in milliseconds: each queued setter restarts it, so setters issued less than
     * 200 ms apart are verified together in one batch.
     */
    private long DELAYTIME = 200;
    /**
     * Longest time in milliseconds that handleMessage blocks waiting for readbacks before judging
     * the batch.
     */
    private long MAXTIME = 200;
    private final int WHAT = 1;
    /**
     * Readback values keyed by getter name, filled by onDataChanged; when its size equals that of
     * mResultNameMap, the batch is complete.
     */
    Map<String,Object> mResultDataMap = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Getter names expected in the current batch; onDataChanged drops any value whose name is not
     * here.
     */
    Map<String,Boolean> mResultNameMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private Object mLock = new Object();
    /**
     * Empty parameter type list, used to look up the no-argument getters.
     */
    private final Class<?>[] NULL_PARAM = new Class[] {};
    private Handler mHandler;
    private AbDevice mDevice;
    public Sr6SetWithResult(Object target,AbDevice device) {
        super(target);
        mGetMap = new HashMap<>();
        mDatas = Collections.synchronizedList(new ArrayList<Data>());
        // Batches run on this dedicated thread, so the wait in handleMessage blocks it rather than
        // the thread that called the setter.
        HandlerThread handlerThread = new HandlerThread("sr6");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(),this);

        // setter name -> getter used to read the value back
        mGetMap.put(AttrName.SETQXDEVWORKMODE.getName(),"getQxDevWorkMode");
        mGetMap.put(AttrName.SETQXGNSSSYSTEM.getName(),"getQxGnssSystem");
        mGetMap.put(AttrName.SETQXGNSSPOSITION.getName(),"getQxGnssPosition");
        mGetMap.put(AttrName.SETQXGNSSNMEA.getName(),"getQxGnssNmea");
        mGetMap.put(AttrName.SETQXLINKRADIOSETTING.getName(),"getQxLinkRadioSetting");
        mGetMap.put(AttrName.SETQXLINKCURRENT.getName(),"getQxLinkCurrent");

        this.mDevice = device;
    }
    /**
     * Always returns the superclass result unchanged; verification happens later and
     * asynchronously. Removing the pending message before resending makes the delay a debounce:
     * setters 100 ms apart yield one message, firing 200 ms after the second.
     */
    @Override
    protected Object methodInvoke(Method method, Object[] args) {
        Object ret = super.methodInvoke(method, args);
        String name = method.getName();
        String getMethod = mGetMap.get(name);
        if(StringUtil.isNotBlank(getMethod)){
            Data data = new Data(method.getName(), args, getMethod);
            DeviceStatus.logD("filter:"+data.toString());
            mDatas.add(data);
            mHandler.removeMessages(WHAT);
            mHandler.sendEmptyMessageDelayed(WHAT,DELAYTIME);
        }
        return ret;
    }

    /**
     * Records a readback only if its name was registered by the current batch, and wakes
     * handleMessage once every registered getter has a value. A repeated readback for the same
     * name overwrites rather than adds, so it cannot complete the count early.
     */
    @Override
    public void onDataChanged(AttrName name, Object value) {
        Boolean aBoolean = mResultNameMap.get(name.getName());
        if(aBoolean != null && aBoolean){
            DeviceStatus.logD("onDataChanged:"+name.getName()+" "+value.toString());
            mResultDataMap.put(name.getName(),value);
            if (mResultNameMap.size() == mResultDataMap.size()){
                synchronized (mLock){
                    mLock.notifyAll();
                }
            }
        }
    }

    /**
     * Runs on the handler thread. The queue is copied and cleared first, so setters arriving
     * during the wait start the next batch instead of being lost.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if(what == WHAT){
            List<Data> list = new ArrayList<>(mDatas.size());
            list.addAll(mDatas);
            mDatas.clear();
            DeviceStatus.logD("handleMessage:"+list.size());
            for (Data data : list) {
                try {
                    // Registered before the getter runs, so a readback delivered during the call
                    // is kept. Two setters sharing one getter share one key, so the expected count
                    // is the number of distinct getters.
                    mResultNameMap.put(data.resultMethodName,true);
                    // getDeclaredMethod looks only at methods declared by the target's own class,
                    // not inherited ones; a missing getter is logged and skipped while its name
                    // stays expected.
                    Method declaredMethod = mTarget.getClass().getDeclaredMethod(data.resultMethodName, NULL_PARAM);
                    super.methodInvoke(declaredMethod,null);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            synchronized (mLock){
                try {
                    // Returns when onDataChanged calls notifyAll or after MAXTIME ms, whichever
                    // comes first.
                    mLock.wait(MAXTIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            DeviceStatus.logD("mResultNameMap.size():"+mResultNameMap.size()+" mResultDataMap.size():"+mResultDataMap.size());
            // Keeps only the last Data per setter: setQxGnssNmea(a) then setQxGnssNmea(b) in one
            // batch is reported once and judged against b.
            Map<String, Data> latest = new HashMap<>();
            for (Data d : list) {
                latest.put(d.methodName, d);
            }
            // Any missing readback fails every setter in the batch, even those whose own value
            // arrived.
            if(mResultNameMap.size() != mResultDataMap.size()){
                for (Data d : latest.values()) {
                    // valueOf throws IllegalArgumentException if the upper-cased setter name
                    // matches no AttrName constant.
                    notice(AttrName.valueOf(d.methodName.toUpperCase()),false);
                }
            }else{
                for (Data d : latest.values()) {
                    notice(AttrName.valueOf(d.methodName.toUpperCase()),judge(Collections.singletonList(d)));
                }
            }
            // Reset so that the next batch counts only its own getters; readbacks arriving before
            // new names are registered are dropped.
            clearMap();
        }
        return false;
    }

    /**
     * True only if every Data has a readback and arguments and each comparison passes; a null or
     * empty list gives false.
     */
    private boolean judge(List<Data> list){
        boolean judge = false;
        if(list != null && list.size()>0){
           for(Data d : list){
               String name = d.resultMethodName;
               Object v = mResultDataMap.get(name);
               if(v != null && d.params != null){
                   judge = judge(name,d.params,v);
                   if(!judge){
                       return false;
                   }
               }else{
                   return false;
               }
           }
           judge = true;
        }
        return judge;
    }

    /**
     * Compares only the first argument using the readback's equals, so types must match: a
     * readback Integer 1 does not equal an argument Long 1. No arguments or a null value gives
     * false.
     */
    private boolean judge(String name, Object[] params, Object value) {
        boolean judge = false;
        if(params != null && params.length >0 && value != null){
            judge = value.equals(params[0]);
        }
        if(!judge){
            DeviceStatus.logD("name:"+name + " judge:"+judge);
        }
        return judge;
    }

    /**
     * Reports the outcome to the owning device as a Boolean under the setter's AttrName.
     */
    private void notice(AttrName name,boolean success){
        DeviceStatus.logD("notice:"+success+" name:"+name.getName());
        mDevice.onDataChanged(name,success);
    }

    private void clearMap(){
        mResultNameMap.clear();
        mResultDataMap.clear();
    }

    /**
     * One intercepted setter call: its name, its raw arguments and the getter that reads the value
     * back.
     */
    class Data{
        String methodName;
        Object[] params;
        String resultMethodName;

        public Data(String methodName,  Object[] params, String resultMethodName) {
            this.methodName = methodName;
            this.params = params;
            this.resultMethodName = resultMethodName;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "methodName='" + methodName + '\'' +
                    ", params=" + Arrays.toString(params) +
                    ", resultMethodName='" + resultMethodName + '\'' +
                    '}';
        }
    }


}
