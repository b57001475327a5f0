/*
 * Moves one selected-route message between components as a Parcelable: fields are set through
 * setters, written out by writeToParcel and read back by the protected constructor, which CREATOR
 * calls on the receiving side. The two sides must handle the six fields in the same order, so a
 * field added to one has to be added at the same place in the other.
 */
package com.amap.api.col.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * A selected-route message: the route, the error, and for a selected route the vehicle type, the
 * passenger point and when it came.
 */
public class RouteResult implements Parcelable {
    private String routeId;
    private int errorCode;
    private String errorDetail;
    private int vehicleType;
    private LatLng passengerPosition;
    private String timestamp;

    public RouteResult() {
    }

    /**
     * Reads in exactly writeToParcel's order; a mismatch would shift every later read and spoil
     * the rest of the object.
     */
    protected RouteResult(Parcel in) {
        routeId = in.readString();
        errorCode = in.readInt();
        errorDetail = in.readString();
        vehicleType = in.readInt();
        // Uses LatLng's own class loader so its CREATOR can be found; a null point written by
        // writeToParcel comes back as null.
        passengerPosition = in.readParcelable(LatLng.class.getClassLoader());
        timestamp = in.readString();
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public LatLng getPassengerPosition() {
        return passengerPosition;
    }

    public void setPassengerPosition(LatLng passengerPosition) {
        this.passengerPosition = passengerPosition;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeInt(errorCode);
        dest.writeString(errorDetail);
        dest.writeInt(vehicleType);
        dest.writeParcelable(passengerPosition, flags);
        dest.writeString(timestamp);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<RouteResult> CREATOR = new Creator<RouteResult>() {
        @Override
        public RouteResult createFromParcel(Parcel source) {
            return new RouteResult(source);
        }

        @Override
        public RouteResult[] newArray(int size) {
            return new RouteResult[size];
        }
    };
}
