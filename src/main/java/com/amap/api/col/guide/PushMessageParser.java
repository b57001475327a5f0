/*
 * Turns the JSON text of one push into a PushMessage, or null on empty input or any error. A
 * feedbackForm of "0" reads the header, then dispatches on arg's dataType to build a typed
 * payload. Any other feedbackForm reads the header and keeps only a "0_2" type mark. Both paths
 * need a numeric tm field and an arg that is itself JSON text. A missing tm or an arg that does
 * not parse throws, and parse then prints the error and returns null.
 */
package com.amap.api.col.guide;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.OrderProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageParser {
    /**
     * vehicleType matters only for route results; order supplies the order type and user id for
     * order payloads.
     */
    public static PushMessage parse(String feedbackForm, String dataJson, OrderProperty order, int vehicleType) {
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(dataJson);
            PushMessage message = new PushMessage();
            if ("0".equals(feedbackForm)) {
                parseData(message, json, order, vehicleType);
            } else {
                parseSimple(message, json);
            }
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    private static void parseSimple(PushMessage message, JSONObject json) throws JSONException {
        parseHeader(message, json);
        // arg holds a JSON document encoded as a string, so it is parsed a second time; a missing
        // arg becomes "" and fails to parse.
        String arg = json.optString("arg");
        JSONObject argJson = new JSONObject(arg);
        String dataType = argJson.optString("dataType");
        // Any other type leaves the default "0_1" in place.
        if ("0_2".equals(dataType)) {
            message.setDataType(dataType);
        }
    }

    /**
     * 解析消息类型与时间字段
     */
    private static void parseHeader(PushMessage message, JSONObject json) throws JSONException {
        // getLong throws when tm is absent or not numeric, which aborts the whole parse; the other
        // header fields fall back to empty strings.
        long time = json.getLong("tm");
        message.setTime(time);
        String msgType = json.optString("msgType");
        message.setMsgType(msgType);
        String msgId = json.optString("msgId");
        message.setMsgId(msgId);
        String appName = json.optString("app");
        message.setApp(appName);
    }

    /**----------------------------------------------------------------
     *  parse data
     * ----------------------------------------------------------------
     **/
    private static void parseData(PushMessage message, JSONObject json, OrderProperty order, int vehicleType) throws JSONException {
        parseHeader(message, json);
        String arg = json.optString("arg");
        // 注意: 不同的 message 对象中的 args 内容不同
        JSONObject argJson = new JSONObject(arg);
        parseDataByType(message, argJson, order, vehicleType);
    }

    /**
     * 根据数据类型解析
     */
    private static void parseDataByType(PushMessage message, JSONObject argJson, OrderProperty order, int vehicleType) throws JSONException {
        String dataType = argJson.optString("dataType");
        JSONObject data = argJson.optJSONObject("data");
        // Without a data object the message keeps its default type and has no payload, yet it is
        // still returned.
        if (null == data) {
            return;
        }

        // Set before the dispatch so that every type is recorded, including dt_alert, 0_3 and
        // types with no branch; the per-branch calls repeat the same value.
        message.setDataType(dataType);

        if ("0_0".equals(dataType)) {
            // 轨迹消息
            message.setDataType("0_0");
            parseTrack(message, data);
        } else if ("0_1".equals(dataType)) {
            // 订单消息
            message.setDataType("0_1");
            parseOrder(message, data, order);
        } else if ("dt_selectpath".equals(dataType)) {
            // 路线规划结果
            message.setDataType("dt_selectpath");
            parseRoute(message, data, vehicleType);
        } else if ("dt_alert".equals(dataType)) {
            // 系统预警
            parseAlert(message, data);
        } else if ("0_3".equals(dataType)) {
            // 公告消息
            parseNotice(message, data);
        }
    }

    // 解析预警信息
    private static void parseAlert(PushMessage message, JSONObject pushData) {
        if (null == pushData) {
            return;
        }
        int errCode = pushData.optInt("errcode");
        String errDetail = pushData.optString("errdetail");
        PushError error = new PushError();
        error.setErrorCode(errCode);
        error.setErrorDetail(errDetail);
        message.setData(error);
    }

    // 解析路线信息
    private static void parseRoute(PushMessage message, JSONObject pushData, int vehicleType) {
        if (null == pushData) {
            return;
        }
        String selectRouteId = pushData.optString("selectRouteId");
        int errCode = pushData.optInt("errcode");
        String errDetail = pushData.optString("errdetail");
        RouteResult result = new RouteResult();
        result.setRouteId(selectRouteId);
        result.setErrorCode(errCode);
        result.setErrorDetail(errDetail);
        // Vehicle type, passenger point and timestamp are filled in only for a real route id; an
        // empty id or "0" yields a result with just the error code and detail.
        if(!TextUtils.isEmpty(selectRouteId) && !"0".equals(selectRouteId)) {
            result.setVehicleType(vehicleType);
            // vehicleType 为 0 时还有乘客点字段
            if (vehicleType == 0) {
                double lat = pushData.optDouble("passengerLat", 0);
                double lng = pushData.optDouble("passengerLng", 0);
                // A zero latitude or longitude counts as absent, since optDouble defaults to 0
                // here; a non-zero point must also pass SctxHelper.isValidLatLng.
                if (0 != lat && 0 != lng) {
                    LatLng point = new LatLng(lat, lng);
                    if (SctxHelper.isValidLatLng(point)) {
                        result.setPassengerPosition(point);
                    }
                }
            }
            // Uses the local receive time in milliseconds, not the message's tm.
            result.setTimestamp(String.valueOf(System.currentTimeMillis()));
        }
        message.setData(result);
    }

    // 解析订单数据
    private static void parseOrder(PushMessage message, JSONObject pushData, OrderProperty order) throws JSONException {
        int orderType = order.getOrderType();
        String userId = null;
        // A user id is passed only for order type 1 with user info present; otherwise the order
        // parser gets null.
        if (orderType == 1 && order.getUserInfo() != null) {
            userId = order.getUserInfo().getUserId();
        }
        // When SctxHelper returns null the message is returned without a payload.
        OrderInfo orderInfo = SctxHelper.parseOrderInfo(pushData, orderType, userId);
        if (orderInfo != null) {
            message.setData(orderInfo);
        }
    }

    // 解析轨迹信息
    private static void parseTrack(PushMessage message, JSONObject pushData) throws JSONException {
        TrackInfo info = SctxHelper.parseTrackInfo(pushData);
        if (info != null) {
            // Each track part that is present is stamped with the message's tm as a decimal
            // string, e.g. tm 1700 becomes "1700".
            if (info.secondaryData != null) {
                info.secondaryTime = String.valueOf(message.getTime());
            }
            if (info.primaryData != null) {
                info.primaryTime = String.valueOf(message.getTime());
            }
            message.setData(info);
        }
    }

    private static void parseNotice(PushMessage message, JSONObject pushData) {
        // If no notice info comes back, data stays null, but the message is still returned
        // labelled "0_3".
        NoticeInfo info = SctxHelper.parseNoticeInfo(pushData);
        if (info != null) {
            message.setData(info);
        }
    }
}
