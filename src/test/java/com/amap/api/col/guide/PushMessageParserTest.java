/*
 * Tests PushMessageParser.parse on envelopes whose arg field is a JSON string holding dataType and
 * data, parsed against a fixed OrderProperty. parse writes every result to a Parcel and reads it
 * back through PushMessage.CREATOR, so all checks run on the copy and also prove each data type
 * survives parcelling.
 */
package com.amap.api.col.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.amap.sctx.OrderProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageParserTest {
    /**
     * Its user "passenger9" is what parsed order info reports as userId.
     */
    private final OrderProperty order = new OrderProperty(1, new OrderProperty.UserInfo("passenger9"));

    private PushMessage parse(String dataType, String data, int vehicleType) {
        String json = "{\"tm\":1700,\"msgType\":\"m\",\"msgId\":\"5\",\"app\":\"sctx\",\"arg\":"
                + org.json.JSONObject.quote("{\"dataType\":\"" + dataType + "\",\"data\":" + data + "}") + "}";
        PushMessage message = PushMessageParser.parse("0", json, order, vehicleType);
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading; without it createFromParcel would start after
        // the written data.
        parcel.setDataPosition(0);
        PushMessage copy = PushMessage.CREATOR.createFromParcel(parcel);
        assertEquals(dataType, copy.getDataType());
        assertEquals(1700, copy.getTime());
        return copy;
    }

    @Test
    public void eachDataTypeParsesAndParcels() {
        TrackInfo track = (TrackInfo) parse("0_0", "{\"primary\":\"1,2;3,4\"}", 0).getData();
        assertEquals("1,2;3,4", track.primaryData);
        // primaryTime is the envelope's tm 1700 as text; no secondary part was sent, so its time
        // is null.
        assertEquals("1700", track.primaryTime);
        assertNull(track.secondaryTime);

        OrderInfo orderInfo = (OrderInfo) parse("0_1", "{\"orderId\":\"o1\",\"status\":3}", 0).getData();
        assertEquals(3, orderInfo.status);
        assertEquals("passenger9", orderInfo.userId);

        RouteResult route = (RouteResult) parse("dt_selectpath", "{\"selectRouteId\":\"r2\",\"passengerLat\":39.9,\"passengerLng\":116.4}", 0).getData();
        assertEquals("r2", route.getRouteId());
        // passengerLat 39.9 and passengerLng 116.4 become the passenger position.
        assertEquals(116.4, route.getPassengerPosition().longitude, 0);

        PushError alert = (PushError) parse("dt_alert", "{\"errcode\":12,\"errdetail\":\"far\"}", 0).getData();
        assertEquals(12, alert.getErrorCode());
        assertEquals("far", alert.getErrorDetail());

        NoticeInfo notice = (NoticeInfo) parse("0_3", "{\"title\":\"t\",\"content\":\"c\"}", 0).getData();
        assertEquals("c", notice.content);
    }

    @Test
    public void routeRules() {
        // an invalid passenger point is dropped; other vehicle types carry none
        assertNull(((RouteResult) parse("dt_selectpath", "{\"selectRouteId\":\"r2\",\"passengerLat\":95,\"passengerLng\":116.4}", 0).getData()).getPassengerPosition());
        RouteResult truck = (RouteResult) parse("dt_selectpath", "{\"selectRouteId\":\"r2\",\"passengerLat\":39.9,\"passengerLng\":116.4}", 2).getData();
        assertNull(truck.getPassengerPosition());
        assertEquals(2, truck.getVehicleType());
        // A selectRouteId of "0" with nothing else gives a null timestamp.
        assertNull(((RouteResult) parse("dt_selectpath", "{\"selectRouteId\":\"0\"}", 0).getData()).getTimestamp());
    }

    @Test
    public void simpleFormAndFailures() {
        // With first argument "1" and only tm and arg, dataType 0_2 parses with no data, so
        // getData is null.
        PushMessage simple = PushMessageParser.parse("1", "{\"tm\":5,\"arg\":\"{\\\"dataType\\\":\\\"0_2\\\"}\"}", order, 0);
        assertEquals("0_2", simple.getDataType());
        assertNull(simple.getData());
        // Empty text, an envelope with no tm and an empty arg, and an arg that is a JSON array
        // each give null.
        assertNull(PushMessageParser.parse("0", "", order, 0));
        assertNull(PushMessageParser.parse("0", "{\"arg\":\"{}\"}", order, 0));
        assertNull(PushMessageParser.parse("0", "{\"tm\":5,\"arg\":\"[1]\"}", order, 0));
    }
}
