package com.amap.api.col.guide;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import org.json.JSONObject;

public class SctxHelper {

    /**
     * MD5 over the order, the user type and the per-install value; "" without an order.
     */
    public static String buildUserId(String orderId, int userType, String deviceInfo) {
        if (TextUtils.isEmpty(orderId)) {
            return "";
        }
        // The "|" separators keep inputs apart: order "1" with type 23 and order "12" with type 3
        // would otherwise hash the same text.
        return DeviceInfoUtil.md5(orderId + "|" + userType + "|" + deviceInfo);
    }

    public static boolean isValidLatLng(LatLng point) {
        // Bounds are inclusive; NaN fails every comparison and so is never valid.
        return point != null && point.latitude >= -90 && point.latitude <= 90
                && point.longitude >= -180 && point.longitude <= 180;
    }

    /**
     * Order data: {"orderId": ..., "status": ...}.
     */
    public static OrderInfo parseOrderInfo(JSONObject data, int orderType, String userId) {
        OrderInfo info = new OrderInfo();
        // A missing key gives "" here and 0 for status.
        info.orderId = data.optString("orderId");
        info.status = data.optInt("status");
        info.orderType = orderType;
        info.userId = userId;
        return info;
    }

    /**
     * Track data: {"primary": points, "secondary": points}, either may be missing; null with
     * neither.
     */
    public static TrackInfo parseTrackInfo(JSONObject data) {
        TrackInfo info = new TrackInfo();
        // The has() check makes a missing key null rather than the "" that optString would give.
        info.primaryData = data.has("primary") ? data.optString("primary") : null;
        info.secondaryData = data.has("secondary") ? data.optString("secondary") : null;
        return info.primaryData == null && info.secondaryData == null ? null : info;
    }

    /**
     * Notice data: {"title": ..., "content": ...}; null without content.
     */
    public static NoticeInfo parseNoticeInfo(JSONObject data) {
        NoticeInfo info = new NoticeInfo();
        info.title = data.optString("title");
        info.content = data.optString("content");
        // A missing or empty content gives null; an empty title is kept.
        return TextUtils.isEmpty(info.content) ? null : info;
    }
}
