/*
 * Moves a track message as a Parcelable whose four public string fields callers set directly;
 * writeToParcel and the protected constructor must keep the same field order.
 */
package com.amap.api.col.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track message: the primary and the secondary track points, each with the time it came.
 */
public class TrackInfo implements Parcelable {
    public String primaryData;
    public String secondaryData;
    public String primaryTime;
    public String secondaryTime;

    public TrackInfo() {
    }

    /**
     * Reads back in writeToParcel's order; strings written as null come back as null.
     */
    protected TrackInfo(Parcel in) {
        primaryData = in.readString();
        secondaryData = in.readString();
        primaryTime = in.readString();
        secondaryTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryData);
        dest.writeString(secondaryData);
        dest.writeString(primaryTime);
        dest.writeString(secondaryTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR, a name that Parcelable requires, through which the platform rebuilds
     * TrackInfo objects from a Parcel.
     */
    public static final Creator<TrackInfo> CREATOR = new Creator<TrackInfo>() {
        @Override
        public TrackInfo createFromParcel(Parcel source) {
            return new TrackInfo(source);
        }

        @Override
        public TrackInfo[] newArray(int size) {
            return new TrackInfo[size];
        }
    };
}
