package com.qx.wz.device.bean;

/**
 * What a SendHandler call returns. Commands are answered through the @Attr subscribers, so the
 * handlers return null; the type stays for callers that check it.
 */
public class QxResult {
}
