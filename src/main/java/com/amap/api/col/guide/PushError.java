/*
 * Carries a push service alert as a Parcelable, with code 0 and a null detail when built empty.
 * The Parcel constructor reads the int code first, then the detail string, as writeToParcel writes
 * them; mixing the order would read the string's bytes as the int.
 */
package com.amap.api.col.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alert message: the service's error code and detail.
 */
public class PushError implements Parcelable {
    private int errorCode;
    private String errorDetail;

    public PushError() {
    }

    protected PushError(Parcel in) {
        errorCode = in.readInt();
        errorDetail = in.readString();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorDetail);
    }

    @Override
    public int describeContents() {
        // Zero, as no field holds a file descriptor.
        return 0;
    }

    public static final Creator<PushError> CREATOR = new Creator<PushError>() {
        @Override
        public PushError createFromParcel(Parcel source) {
            return new PushError(source);
        }

        @Override
        public PushError[] newArray(int size) {
            return new PushError[size];
        }
    };
}
