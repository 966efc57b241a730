/*
 * Builds a signed request URL. getUrl assembles the path /rest/<api>/ak/<appKey> and stores it on
 * the options as the sign path, then calls createSign. createSign picks a timestamp and passes the
 * options to SignUtil for the signature. The timestamp comes from the server-corrected clock in
 * ServerTimeUtil when it becomes available while polling, and from the device clock otherwise, and
 * it is written both to QxHttp.SERVICE and to the options.
 */
package com.qx.wz.biznet.util;

import com.qx.wz.biznet.QxHttp;
import com.qx.wz.sign.SignOptions;
import com.qx.wz.sign.SignUtil;
import com.qx.wz.xutils.ObjectUtil;

public final class HttpUtil {

    public static final String PROTOCOL = "rest";

    public static final String SERVER_PORT = ":8000";

    public static final String KEY_TYPE = "ak";

    public static final String SIGNATURE = "_sign";

    public static String getUrl(final SignOptions options) throws Exception {
        ObjectUtil.checkNonNull(options);

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/");
        stringBuilder.append(PROTOCOL);
        stringBuilder.append('/');
        stringBuilder.append(options.getApi());
        stringBuilder.append("/");
        stringBuilder.append(KEY_TYPE);
        stringBuilder.append('/');
        stringBuilder.append(options.getAppKey());
        // The sign path is stored before signing because createSign hands this same options object
        // to SignUtil.
        options.setSignPath(stringBuilder.toString());
        final String sign = createSign(options);

        final StringBuilder builder = new StringBuilder();
        builder.append("http://openapi.example");
        builder.append(SERVER_PORT);
        builder.append(stringBuilder.toString());
        // Example: api "a.b" and appKey "k" give the path /rest/a.b/ak/k, and the URL ends with
        // that path, then ?_sign= and the signature.
        builder.append("?" + SIGNATURE + "=");
        builder.append(sign);
        return builder.toString();
    }

    public static String createSign(final SignOptions options) throws Exception {
        ObjectUtil.checkNonNull(options);

        String timestamp = String.valueOf(System.currentTimeMillis());
        long time;

        int count = 0;
        // getTime is evaluated before the count test, so it is called up to six times with five
        // 100 ms sleeps between calls, costing about 500 ms before falling back.
        while ((time = ServerTimeUtil.getTime()) == ServerTimeUtil.NO_GET_SERVER_TIME && count < 5) {
            Thread.sleep(100);
            count++;
        }

        // If the server time never became available, the device time read at the start remains the
        // timestamp.
        if (time != ServerTimeUtil.NO_GET_SERVER_TIME) {
            timestamp = String.valueOf(time);
        }

        // The same string goes to the shared QxHttp service and to the options before the
        // signature is built.
        QxHttp.SERVICE.setTimestamp(timestamp);
        options.setTimestamp(timestamp);
        final String sign = SignUtil.buildSignature(options);
        return sign;
    }
}
