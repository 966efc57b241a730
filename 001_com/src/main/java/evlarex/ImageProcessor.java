/*
 * Decodes incoming camera frames and feeds them to survey and calibration routines on two queue
 * workers, while a Handler on the main thread forwards bitmaps to a listener and periodically
 * requests the system time. A frame queued on bitmapWorker as type 1 is decoded by handleBitmap;
 * in modes 0 and 1 it is then queued on isWorker as type 2 and processed by handleLibIsCode. The
 * fields mode, calibrated, timeGps and imageSize are read on worker threads, so callers must set
 * them before frames arrive. Message 1 drives the time request and message 12 carries decoded
 * bitmaps.
 */
package evlarex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fmi.theia.LibARCore;
import com.fmi.theia.LibISCore;
import com.prirara.lib.imagesurvey.TxImageSurveyListener;
import com.prirara.lib.imagesurvey.bean.LibCodeImageData;
import com.prirara.lib.imagesurvey.callback.ImageProcessLogCallback;
import com.prirara.lib.imagesurvey.utils.CoreHandlerUtils;

import java.io.ByteArrayInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.TrustManager;

import org.opencv.core.CvType;

public final class ImageProcessor implements Handler.Callback, ResultSink {
    /**
     * The handler is bound to the main looper, so handleMessage and the listener callbacks run on
     * the main thread.
     */
    public final Handler handler;
    public final QueueWorker bitmapWorker;
    public final QueueWorker isWorker;
    public final WorkerGroup processTask;
    public boolean enabled;
    public String appId;
    public String timeGps;
    /**
     * Counts the bitmaps posted as message 12 while enabled; handleMessage holds back the first
     * ten.
     */
    public long bitmapCount;
    /**
     * Index 1 is passed before index 0 to every core call in handleLibIsCode.
     */
    public int[] imageSize;
    public int mode;
    public int calibrated;
    /**
     * Keeps the last decoded frame; it is replaced on every decode.
     */
    public Bitmap lastBitmap;
    /**
     * These options are shared across decodes and leave inBitmap unset, since earlier bitmaps may
     * still be in use; decodes run one at a time because bitmapWorker's executor has a single thread.
     */
    public final BitmapFactory.Options decodeOptions;
    public TxImageSurveyListener surveyListener;
    public ImageProcessLogCallback processLogCallback;
    public final ImageFrameParser frameParser;
    public int clientStatus;

    private ImageProcessor() {
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.enabled = true;
        this.imageSize = new int[2];
        this.mode = 0;
        this.calibrated = 0;
        this.decodeOptions = new BitmapFactory.Options();
        this.bitmapWorker = new QueueWorker(1, this);
        this.isWorker = new QueueWorker(2, this);
        this.processTask = new WorkerGroup(this.bitmapWorker, this.isWorker);
        this.frameParser = new ImageFrameParser(this.bitmapWorker, this.isWorker);
        this.handler.removeMessages(1);
        // The first time request fires after 60 s, and handleMessage then repeats it every 10
        // minutes.
        this.handler.sendEmptyMessageDelayed(1, 60000L);
    }

    public final void handleBitmap(LibCodeImageData data) {
        if(!this.enabled) {
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        Bitmap bitmap;
        // Decode into fresh memory, since the previous bitmap may still be displayed or converted
        if(this.lastBitmap != null && !this.lastBitmap.isRecycled()) {
            // A later frame decodes mutable and without subsampling.
            this.decodeOptions.inMutable = true;
            this.decodeOptions.inSampleSize = 1;
            this.decodeOptions.inBitmap = null;
            bitmap = BitmapFactory.decodeByteArray(data.getImgByte(), 0, data.getImgByte().length, this.decodeOptions);
        } else {
            // The first frame, or any frame after the previous bitmap was recycled, decodes into
            // fresh memory with default options.
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data.getImgByte()));
        }

        data.setBitmap(bitmap);
        this.lastBitmap = bitmap;
        LogUtil.debug("转换bitmap耗时:" + (SystemClock.elapsedRealtime() - startTime) + ", ThreadName:" + Thread.currentThread().getName());
        if(this.surveyListener != null) {
            // Hands the bitmap to the main thread, where handleMessage counts it and forwards it
            // to the listener after the tenth one.
            this.handler.sendMessage(this.handler.obtainMessage(12, bitmap));
        }

        if(this.mode == 0 || this.mode == 1) {
            // In any other mode the frame stops after decoding and never reaches handleLibIsCode.
            this.isWorker.enqueue(data);
        }

    }

    public final void handleLibIsCode(LibCodeImageData data) {
        // Frames are dropped while timeGps is null or empty, in every mode including calibration.
        if(TextUtils.isEmpty(this.timeGps)) {
            return;
        }
        String threadName = Thread.currentThread().getName();
        long startTime = SystemClock.elapsedRealtime();
        byte[] bytes = CoreHandlerUtils.convertBitmapToCV8UC3(data.getBitmap());
        LogUtil.debug("线程:" + threadName + ", 转换CV8UC3耗时:" + (SystemClock.elapsedRealtime() - startTime) + "\n图像数据注入，TimeGPS:" + this.timeGps + ",CV8UC3_Bytes:" + bytes.length + "，m_expose:" + data.getM_expose() + "，m_frameID:" + data.getM_frameID());
        startTime = SystemClock.elapsedRealtime();
        String result = null;
        boolean exec = false;
        // An empty conversion skips every core call and the log callback, and result stays null.
        if(bytes.length > 0) {
            exec = true;
            // Example: mode 1 with calibrated 0 appends by frame ID; mode 1 with calibrated 1 runs
            // caliUpdate; mode 0 with calibrated 1, and any other mode, fall through to
            // imageAppendByTime.
            if((this.mode == 0 || this.mode == 1) && this.calibrated == 0) {
                result = LibISCore.getInstance().imageAppendByID(this.imageSize[1], this.imageSize[0], CvType.CV_8UC3, bytes, data.getM_expose(), this.timeGps, data.getM_frameID());
            } else if(this.mode == 1 && this.calibrated == 1) {
                result = LibARCore.getInstance().caliUpdate(this.imageSize[1], this.imageSize[0], CvType.CV_8UC3, bytes);
            } else {
                result = LibISCore.getInstance().imageAppendByTime(this.imageSize[1], this.imageSize[0], CvType.CV_8UC3, bytes, data.getM_expose(), this.timeGps);
            }

            if(this.processLogCallback != null) {
                this.processLogCallback.onImageProcessLog(1, result);
            }
        }

        LogUtil.debug("执行状态:" + exec + ", 耗时:" + (SystemClock.elapsedRealtime() - startTime) + ", 线程:" + threadName + ", 返回:" + result);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                // Removing pending copies first keeps exactly one future message 1 scheduled.
                this.handler.removeMessages(1);
                this.handler.sendEmptyMessageDelayed(1, 600000L);
                String query = "?appName=YC&appVer=TX_ImageSurvey_YC_v1.2.3&appId=YOUR_APP_ID&pid=" + this.appId;
                String url = "http://register.service.company.example/Service/getSysTime" + query;
                CallbackAdapter callback = new CallbackAdapter(this);
                TrustManager[] trustManagers = TrustConfig.trustManagers;
                // The executor belongs to the shared signal, and the double-checked creation below
                // makes concurrent callers end up with a single pool.
                BaseSignal signal = SignalHolder.instance;
                // Lazily create the shared executor
                if (signal.executor == null) {
                    synchronized (signal) {
                        if (signal.executor == null) {
                            signal.executor = Executors.newCachedThreadPool();
                        }
                    }
                }
                ((ExecutorService) signal.executor).execute(new SysTimeTask(url, callback));
                return false;
            default:
                break;
            case 12:
                // A disabled processor neither counts nor forwards bitmaps.
                if(!this.enabled) return false;

                ++this.bitmapCount;
                // Example: bitmapCount rises from 1 to 10 with nothing forwarded; the eleventh
                // bitmap and every later one reach onNewBitmap.
                if(this.bitmapCount > 10L) {
                    Bitmap bitmap = (Bitmap)msg.obj;
                    if(this.surveyListener != null) {
                        this.surveyListener.onNewBitmap(bitmap);
                    }
                }
        }

        // Every branch returns false, which lets the Handler's own handleMessage run as well.
        return false;
    }

    // Lets the holder create the single instance through the private constructor
    public ImageProcessor(CallbackAdapter adapter) {
        this();
    }

    public final void handleQueueItem(int type, Object item) {
        // Items must be LibCodeImageData; anything else throws ClassCastException here, outside
        // the Throwable handlers, and QueueWorker then logs it.
        LibCodeImageData data = (LibCodeImageData) item;
        // The type matches the QueueWorker type, 1 for bitmapWorker and 2 for isWorker; any other
        // type is ignored.
        switch(type) {
            case 1:
                // Catching Throwable keeps decode failures, errors included, from reaching the
                // queue worker; they are only logged.
                try {
                    this.handleBitmap(data);
                    return;
                } catch (Throwable e) {
                    LogUtil.error("onBitMapHandleThreadError() -> " + e.getMessage());
                    return;
                }
            case 2:
                // Processing failures here, errors included, are likewise only logged.
                try {
                    this.handleLibIsCode(data);
                    return;
                } catch (Throwable e) {
                    LogUtil.error("onLibIsCodeHandleThreadError() -> " + e.getMessage());
                    return;
                }
        }
    }
}
