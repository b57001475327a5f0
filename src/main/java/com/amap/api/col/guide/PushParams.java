/*
 * Holds the subscription fields that KeepAliveUrlBuilder turns into query parameters and that
 * SctxPushClient copies into request envelopes. It can be sent across Android Parcels. The Parcel
 * constructor reads appName, orderId, sdkType, userType and userId in the order writeToParcel
 * writes them, so both must change together. sdkType has no setter and stays "Android" unless a
 * Parcel supplies another value.
 */
package com.amap.api.col.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础订阅参数
 */

public class PushParams implements Parcelable, Cloneable {
    private String appName;
    private String orderId;    // 业务 ID
    private String sdkType = "Android";

    /**
     * Written into the URL as a decimal number; SctxPushClient takes it from the caller of start.
     */
    private int userType;   // 用户类型
    private String userId;   // 用户 ID

    public PushParams() {
    }

    protected PushParams(Parcel in) {
        this.appName = in.readString();
        this.orderId = in.readString();
        this.sdkType = in.readString();
        this.userType = in.readInt();
        this.userId = in.readString();
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String name) {
        appName = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSdkType() {
        return sdkType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.orderId);
        dest.writeString(this.sdkType);
        dest.writeInt(this.userType);
        dest.writeString(this.userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<PushParams> CREATOR = new Creator<PushParams>() {
        @Override
        public PushParams createFromParcel(Parcel source) {
            return new PushParams(source);
        }

        @Override
        public PushParams[] newArray(int size) {
            return (new PushParams[size]);
        }
    };
}
