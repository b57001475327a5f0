/*
 * A title and content pair that is passed around as a Parcelable. The Parcel constructor reads
 * title then content in the order writeToParcel writes them, and the two must change together, or
 * the values come back swapped.
 */
package com.amap.api.col.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice message: its title and content.
 */
public class NoticeInfo implements Parcelable {
    public String title;
    public String content;

    public NoticeInfo() {
    }

    protected NoticeInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel source) {
            return new NoticeInfo(source);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
