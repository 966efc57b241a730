package com.qx.wz.device.bean;



public class QxRtcm {
}
