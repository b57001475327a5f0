/*
 * Carries an order message as a Parcelable; the Parcel constructor reads orderId, orderType,
 * status and userId in exactly the order writeToParcel writes them, so both change together when a
 * field is added.
 */
package com.amap.api.col.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order message: the order, its type and status, and the passenger's user id for order type 1.
 */
public class OrderInfo implements Parcelable {
    public String orderId;
    public int orderType;
    public int status;
    /**
     * Written and read even when unset; a null written by writeString comes back as null from
     * readString.
     */
    public String userId;

    public OrderInfo() {
    }

    protected OrderInfo(Parcel in) {
        orderId = in.readString();
        orderType = in.readInt();
        status = in.readInt();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(orderType);
        dest.writeInt(status);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
