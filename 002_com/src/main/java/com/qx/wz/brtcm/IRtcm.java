package com.qx.wz.brtcm;

import android.net.LinkProperties;
import android.net.Network;

import com.qx.wz.common.bean.QxRtcmAccount;

import java.util.Map;

/**
 * A differential data source. startRtcm begins the flow and reports through the listener. stop
 * only marks the state off, while close releases resources.
 */
public interface IRtcm {

    /**
     * 开启rtcm数据流程
     * @param option
     */
    void startRtcm(Option option, RtcmListener rtcmListener);

    /**
     * 发送gga给ntrip获取差分
     * @param gga
     */
    void sendGga(String gga);


    /**
     * 绑定网络后,设置给qxClient
     * @param network
     * @param linkProperties
     */
    void bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> bindOption);

    /**
     * 是否开始
     */
    boolean isStarted();


    /**
     * 获取当前rtcm的qx账号
     */
    QxRtcmAccount getRtcmAccount();

    /**
     * 把状态置为关闭
     */
    void stop();

    /**
     * 清除资源
     */
    void close();


}
