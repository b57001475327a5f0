/*
 * Builds the query URL for the keep-alive push connection and returns null if any step fails. The
 * order fields and the API key form a query string. A sorted, URL-decoded copy of that string and
 * a fresh timestamp go into DeviceInfoUtil.getScode. The URL is the base address followed by the
 * unsorted query, then ts and scode.
 */
package com.amap.api.col.guide;

import android.content.Context;

import java.net.URLDecoder;
import java.util.Arrays;

public class KeepAliveUrlBuilder {

    /**
     * 构建 keepalive 连接的 url
     */
    public static String buildUrl(PushParams pushParams, Context context) {
        // Stays null when any step throws, and the Throwable is only printed.
        String s = null;
        try {
            StringBuilder params = new StringBuilder();
            params.append("appName=").append(pushParams.getAppName());
            params.append("&orderId=").append(pushParams.getOrderId());
            params.append("&sdkType=").append(pushParams.getSdkType());
            params.append("&userType=").append(pushParams.getUserType());
            params.append("&userId=").append(pushParams.getUserId());
            // This field order is the order used in the URL; only the copy fed to the scode
            // computation is sorted.
            params.append("&key=").append(ApiKeyProvider.getApiKey(context));

            String sortedParams = canonicalize(params.toString());

            StringBuffer url = new StringBuffer();
            // customServerEnabled chooses between the built-in endpoint and
            // SdkConfig.customKeepAliveUrl; in both cases a '?' is added unless the base already
            // ends with one.
            if (!SdkConfig.customServerEnabled) {
                url.append("https://tsapi.amap.com/v1/push/kpalive");
            } else {
                url.append(SdkConfig.customKeepAliveUrl);
            }
            if (url.charAt(url.length() - 1) != '?') {
                url.append("?");
            }
            url.append(params.toString());
            // The same timestamp string is sent as ts and passed to getScode, so both must come
            // from this one call.
            String timestamp = DeviceInfoUtil.getTimestamp();
            url.append("&ts=").append(timestamp);
            String scode = DeviceInfoUtil.getScode(context, timestamp, sortedParams);
            url.append("&scode=" + scode);

            s = url.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 字符串排序
     */
    private static String canonicalize(String paramString) {
        // Sorts the name=value pairs lexically and rejoins them URL-decoded, e.g.
        // "userId=u&appName=sctx" becomes "appName=sctx&userId=u".
        String[] params = paramString.split("&");
        Arrays.sort(params);
        StringBuffer sb = new StringBuffer();
        for (String s : params) {
            sb.append(urlDecode(s));
            sb.append("&");
        }
        String result = sb.toString();
        // Drops the trailing '&'; when the joined text is one character or shorter, the input
        // string is returned unchanged instead.
        if (result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        } else {
            result = paramString;
        }
        return result;
    }

    /**
     * Decodes as UTF-8, returns null for null, and returns an empty string when decoding throws,
     * e.g. on a malformed percent escape.
     */
    private static String urlDecode(String str) {
        if (str == null)
            return null;
        String decodedURL = "";
        try {
            decodedURL = URLDecoder.decode(str, "utf-8");
        } catch (Exception e) {
            decodedURL = "";
        }

        return decodedURL;
    }

}
