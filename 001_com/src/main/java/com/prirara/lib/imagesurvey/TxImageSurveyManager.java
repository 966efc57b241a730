/*
 * Exposes one facade for an image-survey session: it sets up TCP clients for image and IMU
 * streams, starts and stops worker threads, and passes calibration, IMU and measurement calls to
 * the native AR or image-survey library. Most state lives in the shared
 * HandlerHolder.imageProcessor, whose mode field decides which library gets calibration and IMU
 * data. The expected order is setSurveyType, intCorsParams, setClientConnectParams, startClient,
 * and later disconnect. Incoming bytes reach onImageClientData, which keeps a framing state
 * machine across calls so one frame can span many packets. Complete frames that pass the checksum
 * are queued on the parser's bitmap handler.
 */
package com.prirara.lib.imagesurvey;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fmi.theia.LibARCore;
import com.fmi.theia.LibISCore;
import com.prirara.lib.imagesurvey.bean.ArLaserData;
import com.prirara.lib.imagesurvey.bean.ArRemapData;
import com.prirara.lib.imagesurvey.bean.LibCodeImageData;
import com.prirara.lib.imagesurvey.callback.ImageProcessLogCallback;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;

import evlarex.AppContext;
import evlarex.CodeTable;
import evlarex.HandlerHolder;
import evlarex.ImageClient;
import evlarex.ImageDataListener;
import evlarex.ImageFrameParser;
import evlarex.ImageProcessor;
import evlarex.ImageSocketClient;
import evlarex.ImuSocketClient;
import evlarex.LaserSentenceParser;
import evlarex.LogUtil;
import evlarex.ManagerArgs;
import evlarex.NetworkBinder;
import evlarex.SingletonHolder;

/**
 * 图像测量服务类
 */
public class TxImageSurveyManager implements ImageDataListener {

    /**
     * Private no-argument constructor; the public overload below delegates to it.
     */
    private TxImageSurveyManager() {
    }

    /**
     * The ManagerArgs value is accepted but not read or stored.
     */
    public TxImageSurveyManager(ManagerArgs args) {
        this();
    }

    /**
     * Returns the instance held by SingletonHolder rather than creating one, so every caller
     * shares the same manager state.
     */
    public static TxImageSurveyManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 关闭连接
     */
    public void disconnect() {
        LogUtil.info("连接关闭");
        ImageProcessor imageProcessor = HandlerHolder.imageProcessor;
        // Drops pending messages of type 12 before the workers stop, so no queued message runs
        // against stopped workers.
        imageProcessor.handler.removeMessages(12);
        //停止处理线程
        imageProcessor.bitmapWorker.stop();
        imageProcessor.isWorker.stop();
        //断开tcp连接
        if (imageClient != null) {
            ((ImageSocketClient) imageClient).close();
        }
        if (imuClient != null) {
            imuClient.close();
        }
        // Shuts down the image-survey library after the sockets close; exit() logs any Throwable,
        // so disconnect itself does not throw from this step.
        exit();
    }

    /**
     * 初始化上下文
     */
    public void initContext(Context context) {
        // Stored in a static field, so the last context set is visible to all code that reads
        // AppContext.context.
        AppContext.context = context;
    }

    /**
     * Default coefficient set, used until intCorsParams replaces the reference with the caller's
     * array.
     */
    private double[] cors_c = new double[]{147.34229510411768, 3049.169852244591, 358.60226935197716, 401.8493732303239, 335.386144460951, 184.19984212955342, -0.11041329862592568, -0.09205995255885786, -0.05033386644765285, 0.27630056816673143, -1.0800152782333956, 0.38878646585286447, 1201.8511610585247, 1818.4433933083178, 298.20893370550203};


    /**
     * 设置算法库参数
     *
     * @param type   类型
     * @param cr     rx
     * @param cp     ry
     * @param ch     rz
     * @param cx     图像宽度
     * @param cy     图像高度
     * @param fx     tx
     * @param fy     ty
     * @param fz     tz
     * @param cors_c 参数c
     */
    public void intCorsParams(int type, double cr, double cp, double ch, double cx, double cy, double fx, double fy, double fz, double[] cors_c) {
        // Keeps the caller's array reference itself, so later changes the caller makes to that
        // array show up here.
        this.cors_c = cors_c;
        ImageProcessor imageProcessor = HandlerHolder.imageProcessor;
        LogUtil.info("算法库版本:" + LibISCore.getInstance().version());
        double[] rotation = {cr, cp, ch};
        double[] size = {cx, cy};
        double[] translation = {fx, fy, fz};
        // Casts the width and height to int, dropping any fraction; for example 1920.7 becomes
        // 1920.
        imageProcessor.imageSize = new int[]{(int) cx, (int) cy};
        LogUtil.info("算法库参数 type:" + type + ", rx:" + cr + ", ry:" + cp + ", rz:" + ch + ", width:" + cx
                + ", height:" + cy + ", tx:" + fx + ", ty:" + fy + ", tz:" + fz + ", c:" + Arrays.toString(cors_c));
        // Mode must already be set by setSurveyType: mode 1 initialises the AR library with init2,
        // and any other value initialises the image-survey library with init3.
        if (imageProcessor.mode == 1) {
            LibARCore.getInstance().init2(rotation, size, translation, cors_c);
        } else {
            LibISCore.getInstance().init3(rotation, size, translation, cors_c);
        }
    }

    /**
     * AR目标点解算
     *
     * @param lat     纬度
     * @param lon     经度
     * @param h       高程
     * @param ggaTime gga语句时间
     * @return 目标点解算结果
     */
    public ArRemapData calculateTargetPointLocation(double lat, double lon, double h, String ggaTime) {

        String textString = null;
        double[] latLonHeight = new double[]{lat, lon, h};
        ArRemapData arRemapData = null;
        // A null or empty ggaTime skips the library call, so the method returns null and logs a
        // null command.
        if (!TextUtils.isEmpty(ggaTime)) {
            try {
                textString = LibARCore.getInstance().posRemap(latLonHeight, true, ggaTime);
                arRemapData = LaserSentenceParser.parseRemap(textString);
            } catch (Exception e) {
                LogUtil.info("calculateTargetPointLocation() -> error:" + e.getMessage());
            }
        }
        LogUtil.info("calculateTargetPointLocation(); latLonHeight:" + Arrays.toString(latLonHeight) + ", ggaTime:" + ggaTime + ", command:" + textString + ", ArRemapData:" + arRemapData);
        return arRemapData;
    }

    /**
     * 激光测距解算
     *
     * @param laserDistance 激光测距值
     * @param ggaTime       激光测距时间
     * @return 激光解算结果
     */
    public ArLaserData calculateLaserLocation(double laserDistance, String ggaTime) {
        String command = null;
        ArLaserData arLaserData = null;
        // Same guard as the remap call: without a timestamp no laser measurement is attempted and
        // null is returned.
        if (!TextUtils.isEmpty(ggaTime)) {
            try {
                command = LibARCore.getInstance().laserMeasure(laserDistance, ggaTime);
                arLaserData = LaserSentenceParser.parseLaser(command);
            } catch (Throwable e) {
                LogUtil.info("calculateLaserLocation() -> error:" + e.getMessage());
            }
        }
        LogUtil.info("calculateLaserLocation(); laserDistance:" + laserDistance + ", laserTime:" + ggaTime + ", command:" + command + ", ArLaserData:" + arLaserData);
        return arLaserData;
    }

    private ImageClient imageClient;
    private ImuSocketClient imuClient;

    /**
     * 设置TCP服务链接参数
     *
     * @param imageIp   图像数据连接IP
     * @param imagePort 图像数据连接端口号
     * @param imuIp     姿态数据连接IP
     * @param imuPort   姿态数据连接端口号
     */
    public void setClientConnectParams(String imageIp, int imagePort, String imuIp, int imuPort) {
        LogUtil.info("设置连接参数: imageHost" + imageIp + ", imagePort:" + imagePort + ", imuHost:" + imuIp + ", imuPort:" + imuPort);
        // Resets the processor's client status before any old client is replaced.
        HandlerHolder.imageProcessor.clientStatus = 0;

        // An existing image client is closed only when its socket exists and reports connected;
        // any exception while checking counts as not connected.
        if (imageClient != null) {
            NetworkBinder client = (ImageSocketClient) imageClient;
            boolean isConnected;
            try {
                Socket socket = client.socket;
                if (socket != null) {
                    isConnected = socket.isConnected();
                } else {
                    isConnected = false;
                }
            } catch (Exception e) {
                isConnected = false;
            }
            if (isConnected) {
                ((ImageSocketClient) imageClient).close();
            }
        }

        // The IMU client gets the same check-and-close treatment as the image client.
        NetworkBinder client = imuClient;
        if (client != null) {
            boolean isConnected = false;
            try {
                Socket socket = client.socket;
                if (socket != null) {
                    isConnected = socket.isConnected();
                }
            } catch (Exception e) {
            }
            if (isConnected) {
                imuClient.close();
            }
        }

        // Both new clients report to this manager, so image data (type 1) and IMU data (type 2)
        // both enter onImageClientData; they are created but not started until startClient.
        imageClient = new ImageSocketClient(imageIp, imagePort, this);
        imuClient = new ImuSocketClient(imuIp, imuPort, this);
    }

    /**
     * 启动TCP服务链接
     */
    public void startClient() {
        LogUtil.info("启动连接");
        ImageProcessor imageProcessor = HandlerHolder.imageProcessor;
        //启动处理线程
        imageProcessor.bitmapWorker.start();
        imageProcessor.isWorker.start();
        //启动TCP客户端
        new Thread(Objects.requireNonNull((ImageSocketClient) imageClient)).start();
        new Thread(imuClient).start();
    }


    public ImageProcessLogCallback imageProcessLogCallback;

    /**
     * 设置日志回调
     *
     * @param imageProcessLogCallback 日志回调
     */
    public void setImageProcessLogCallback(ImageProcessLogCallback imageProcessLogCallback) {
        this.imageProcessLogCallback = imageProcessLogCallback;
        // Stored both here and on the processor, which is the object that uses it during
        // processing.
        HandlerHolder.imageProcessor.processLogCallback = imageProcessLogCallback;
    }

    @Override
    public void onImageClientData(int type, byte[] image) {
        // Type 1 is image stream bytes to be framed; type 2 is raw IMU bytes; other types are
        // ignored.
        if (type == 1) {
            //图像数据
            ImageProcessor imageProcessor = HandlerHolder.imageProcessor;
            int length = image.length;
            // Parser fields persist between calls, so a frame header, body or checksum split
            // across packets resumes where the last packet stopped.
            ImageFrameParser parser = imageProcessor.frameParser;
            if (parser != null) {
                for (int pos = 0; pos < length; pos++) {
                    byte b = image[pos];
                    // States: 0 header, 1 marker byte, 2 eight skipped bytes, 3 frame time, 4
                    // frame id, 5 data length, 6 image body, 7 checksum.
                    int state = parser.state;
                    //帧头之后、图像数据之前的字节计入校验和
                    if (state >= 1 && state < 6) {
                        // States 1 to 5 add each byte, as an unsigned value, to the running
                        // checksum; the header bytes and the trailing checksum bytes are excluded.
                        // The body is added in state 6.
                        parser.computedCrc += b & 0xff;
                    }
                    switch (state) {
                        case 0:
                            //帧头 33 CC AA 55
                            if ((b == 51 && parser.index == 0) || (b == -52 && parser.index == 1) || (b == -86 && parser.index == 2)) {
                                parser.index++;
                                continue;
                            }
                            // The fourth header byte enters state 1 and clears the checksum. This
                            // byte was checked while still in state 0, so it is not summed.
                            if (b == 85 && parser.index == 3) {
                                parser.index++;
                                parser.state = 1;
                                parser.computedCrc = 0;
                                continue;
                            }
                            // A mismatch restarts header matching from the first byte; the break
                            // leads to the state reset after the switch.
                            parser.index = 0;
                            break;
                        case 1:
                            // Any byte other than 1 after the header abandons the frame through
                            // the state reset after the switch.
                            if (b == 1) {
                                parser.state = 2;
                                parser.index = 0;
                                continue;
                            }
                            break;
                        case 2:
                            //跳过8个字节
                            if (++parser.index == 8) {
                                parser.state = 3;
                                parser.frameTime = 0.0F;
                                parser.index = 0;
                            }
                            continue;
                        case 3:
                            //小端float
                            parser.floatBytes[parser.index] = b;
                            if (++parser.index == 4) {
                                ByteBuffer buffer = ByteBuffer.wrap(parser.floatBytes);
                                buffer.order(ByteOrder.LITTLE_ENDIAN);
                                parser.frameTime = buffer.getFloat();
                                parser.state = 4;
                                parser.index = 0;
                                parser.frameId = 0;
                            }
                            continue;
                        case 4:
                            //小端帧号
                            parser.frameId += (b & 0xff) << parser.index * 8;
                            if (++parser.index == 4) {
                                parser.state = 5;
                                parser.index = 0;
                                parser.dataLength = 0;
                                LogUtil.info("frameID:" + parser.frameId);
                            }
                            continue;
                        case 5:
                            //小端数据长度
                            parser.dataLength += (b & 0xff) << parser.index * 8;
                            if (++parser.index == 4) {
                                // A fourth byte of 0x80 or more shifted left by 24 makes the int
                                // negative, and such a frame is dropped.
                                if (parser.dataLength < 0) {
                                    LogUtil.error("数据长度错误:" + parser.dataLength);
                                    parser.state = 0;
                                    parser.index = 0;
                                    continue;
                                }
                                // Very large lengths can fail allocation; the OutOfMemoryError is
                                // caught and the frame is dropped rather than ending the read
                                // loop.
                                try {
                                    parser.imageData = new byte[parser.dataLength];
                                } catch (OutOfMemoryError e) {
                                    LogUtil.error("数据长度错误:" + parser.dataLength);
                                    parser.imageData = null;
                                    parser.state = 0;
                                    parser.index = 0;
                                    continue;
                                }
                                parser.state = 6;
                                parser.index = 0;
                                parser.receivedCrc = 0;
                                // Start of timing for the body; the elapsed time is logged when
                                // the checksum has been read.
                                parser.startTime = SystemClock.elapsedRealtime();
                            }
                            continue;
                        case 6: {
                            // Copies in bulk instead of byte by byte: remaining counts the bytes
                            // from pos to the end of this packet.
                            int remaining = length - pos;
                            // Example: dataLength 10, index 4, 20 bytes left: needed is 6, those 6
                            // are copied, and pos moves so the next loop step reads the first
                            // checksum byte.
                            if (parser.index + remaining > parser.dataLength) {
                                //图像数据在当前包内结束
                                int needed = parser.dataLength - parser.index;
                                System.arraycopy(image, pos, parser.imageData, parser.index, needed);
                                for (int k = 0; k < needed; k++) {
                                    parser.computedCrc += image[pos + k] & 0xff;
                                }
                                parser.index = parser.dataLength;
                                // Subtracts one because the for loop adds one. With dataLength 0,
                                // needed is 0, so the current byte is read again in state 7 as the
                                // first checksum byte.
                                pos += needed - 1;
                            } else {
                                System.arraycopy(image, pos, parser.imageData, parser.index, remaining);
                                for (int k = 0; k < remaining; k++) {
                                    parser.computedCrc += image[pos + k] & 0xff;
                                }
                                parser.index += remaining;
                                // The whole rest of the packet belonged to the body, so the loop
                                // ends and the next packet continues in state 6.
                                pos = length;
                            }
                            // An exact fit, when the body ends on the last byte of the packet,
                            // also takes the else branch and moves to state 7 here.
                            if (parser.index == parser.dataLength) {
                                parser.state = 7;
                                parser.index = 0;
                            }
                            continue;
                        }
                        case 7:
                            //小端校验和
                            parser.receivedCrc += (b & 0xff) << parser.index * 8;
                            if (++parser.index == 4) {
                                LogUtil.info("存数据时间：" + (SystemClock.elapsedRealtime() - parser.startTime));
                                parser.state = 0;
                                parser.index = 0;
                                // On a mismatch the frame is only logged; the state is already
                                // back to 0, so parsing goes on with the next header.
                                if (parser.receivedCrc != parser.computedCrc) {
                                    LogUtil.error("CRC校验失败，接收到的：" + parser.receivedCrc + "，计算：" + parser.computedCrc);
                                    continue;
                                }
                                // Only frames whose checksum matches reach the bitmap queue,
                                // carrying the frame time and frame id read from the header.
                                LibCodeImageData data = new LibCodeImageData(null, parser.imageData, parser.frameTime, parser.frameId);
                                parser.bitmapHandler.enqueue(data);
                                if (LogUtil.debug) {
                                    try {
                                        LogUtil.info("bitmapHandler队列数量:" + parser.bitmapHandler.queue.size()
                                                + ", libISCoreHandler队列数量:" + parser.libISCoreHandler.queue.size());
                                    } catch (Exception e) {
                                        LogUtil.error("获取队列错误:" + e.getMessage());
                                    }
                                }
                            }
                            continue;
                        default:
                            continue;
                    }
                    // Reached only through break, from a header mismatch or a wrong marker byte,
                    // so framing restarts from the header.
                    parser.state = 0;
                }
            }
        } else if (type == 2) {
            //IMU数据
            ImageProcessor imageProcessor = HandlerHolder.imageProcessor;
            int length = image.length;
            // IMU bytes go to the same library that intCorsParams set up for the current mode.
            if (imageProcessor.mode == 1) {
                LibARCore.getInstance().imuAppend(image, length);
            } else {
                LibISCore.getInstance().imuAppend(image, length);
            }
        }
    }

    /**
     * 姿态计算
     */
    public String positionCompute(float[] m, String gga) {
        String result = null;
        // Returns null without calling the library while the processor is not enabled. When
        // enabled, it always uses the image-survey library, whatever the mode.
        if (HandlerHolder.imageProcessor.enabled) {
            result = LibISCore.getInstance().positionCompute(m, gga);
            LogUtil.info("positionCompute; 算法库返回:" + result);
        }
        return result;
    }

    /**
     * 核线像对获取
     *
     * @param rectC          abc
     * @param rectA          二维像点
     * @param overlappingPic 影像名称
     * @return 算法库返回结果
     */
    public boolean epipolarCompute(float[] rectC, float[] rectA, String overlappingPic) {
        LogUtil.info("epipolarCompute; abc:" + Arrays.toString(rectC) + ", point2D:" + Arrays.toString(rectA) + ", imageName:" + overlappingPic);
        return LibISCore.getInstance().epipolarCompute(rectC, rectA, overlappingPic);
    }


    public boolean loadProjectData(String path) {
        LogUtil.info("loadProjectData:" + path);
        return LibISCore.getInstance().loadProjectData(path);
    }

    public boolean setBaseImage(String imageName) {
        LogUtil.info("setBaseImage:" + imageName);
        return LibISCore.getInstance().setBaseImage(imageName);
    }

    /**
     * Catches Throwable so that shutting down, including from disconnect, does not throw.
     */
    public void exit() {
        try {
            LibISCore.getInstance().exit();
        } catch (Throwable e) {
            LogUtil.error("推出算法库异常:" + e);
        }
    }

    private String recordImagePath;

    /**
     * @param imagePath 设置图片数据存储路径
     */
    public void setImageSurveyImagePath(String imagePath) {
        // Read only by startCollect, so it must be set before collection starts or the library
        // receives null.
        this.recordImagePath = imagePath;
    }

    public void setImageSurveyLogPath(String log) {

    }

    public TxImageSurveyListener txImageSurveyListener;

    public void setTxImageSurveyListener(TxImageSurveyListener txImageSurveyListener) {
        this.txImageSurveyListener = txImageSurveyListener;
        HandlerHolder.imageProcessor.surveyListener = txImageSurveyListener;
    }

    /**
     * 设置测量类型（参数为1时为AR测量，其余为图像测量）
     */
    public void setSurveyType(int type) {
        // Also controls which library receives calibration and IMU data, so set it before
        // intCorsParams and before data arrives.
        HandlerHolder.imageProcessor.mode = type;
    }

    public void startCollect() {
        LibISCore.getInstance().recordStart(recordImagePath);
    }

    public void stopCollect() {
        LibISCore.getInstance().recordStop(true);
    }


    /**
     * @param authToken 设备授权TOKEN
     */
    public void setDeviceLinkCode(String authToken) {
        ImageProcessor imageProcessor = HandlerHolder.imageProcessor;
        String appId = imageProcessor.appId;
        String authCode;
        int appLength = appId.length();
        // The expected code is derived only for a 32-character id. Any other length leaves it
        // null, and a null id fails earlier at length().
        if (appLength != 32) {
            //注册码验证失败
            authCode = null;
        } else {
            // The second-to-last character must be a digit, or parseInt throws
            // NumberFormatException; its value selects an entry from CodeTable.codeChars.
            char c = appId.charAt(appLength - 2);
            String cc = String.valueOf(c);
            int code = Integer.parseInt(cc);
            String codeChar = CodeTable.codeChars[code];
            // The table entry is appended to the id before hashing, so the hash input is 32
            // characters plus that entry.
            String source = appId + codeChar;
            String hex = "";
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(source.getBytes("UTF-8"));
                byte[] result = digest.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < result.length; i++) {
                    // Each digest byte becomes two hex digits with a leading zero when needed;
                    // byte 0x0A gives "0a", and the 16 MD5 bytes give 32 characters.
                    int a = result[i] & 255;
                    if (Integer.toHexString(a).length() == 1) {
                        sb.append("0").append(Integer.toHexString(result[i] & 255));
                    } else {
                        sb.append(Integer.toHexString(result[i] & 255));
                    }
                }
                hex = sb.toString();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            }
            // If the digest cannot be computed, hex is still "", so the code becomes an empty
            // string rather than null.
            authCode = hex.toUpperCase();
        }
        TextUtils.equals(authToken, authCode);
    }


    /**
     * 设置相机类型
     */
    public void setCameraType(int index) {
        HandlerHolder.imageProcessor.calibrated = index;
    }

    /**
     * 设置设备SN码
     */
    public void setDevicePID(String pid) {
        // This id is the input setDeviceLinkCode reads, so set it before that call.
        HandlerHolder.imageProcessor.appId = pid;
    }


    public void setGpsTime(String timeGps) {
        HandlerHolder.imageProcessor.timeGps = timeGps;
    }

    /**
     * 设置是否开启调试日志
     */
    public void setDebug(boolean debug) {
        // Static flag, so it applies to every LogUtil user, including the queue-size logging in
        // onImageClientData.
        LogUtil.debug = debug;
    }
}
