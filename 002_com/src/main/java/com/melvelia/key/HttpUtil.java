/*
 * Sends HTTP GET requests through Apache HttpClient and unmasks stored text. httpGet copies each
 * map entry into the query string, executes the request on a new DefaultHttpClient, and reads the
 * body in the charset named by unmasked text. unmaskText follows the same pattern as
 * GetSign.decodeText but uses different XOR values.
 */
package com.melvelia.key;

import java.net.URI;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    public static String httpGet(String url, Map<String, String> params) throws Exception {

        String baseUrl = url;
        HttpClient httpClient = new DefaultHttpClient();

        // 创建URI构造器
        URIBuilder builder = new URIBuilder(baseUrl);
        // 创建请求参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // setParameter replaces a parameter of the same name already present in url, so a key
            // in params overrides it.
            builder.setParameter(entry.getKey(), entry.getValue());
        }

        // 构造URL并创建GET请求
        URI uri = builder.build();
        HttpGet httpGet = new HttpGet(uri);

        // 执行请求并获取响应
        HttpResponse response = httpClient.execute(httpGet);

        // 将响应实体转换为字符串
        HttpEntity entity = response.getEntity();
        String result = EntityUtils.toString(entity, unmaskText(""));

        return result;
    }

    public static String unmaskText(String buff) {
        int length = buff.length();
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; ) {
            // Working back from the end, characters alternate XOR 0x63 and 0x57: length 3 uses
            // 0x63, 0x57 and 0x63 at positions 2, 1 and 0.
            chars[i] = (char) (buff.charAt(i--) ^ 0x63);
            if (i < 0) {
                break;
            }
            chars[i] = (char) (buff.charAt(i--) ^ 0x57);
        }
        return new String(chars);
    }
}
