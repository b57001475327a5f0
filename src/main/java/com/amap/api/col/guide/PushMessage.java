/*
 * Holds one push message parsed by PushMessageParser: header fields plus a typed Parcelable
 * payload in data, labelled by dataType. It can be sent across Android Parcels. writeToParcel and
 * the Parcel constructor must handle the same six fields in the same order, and CREATOR is how
 * Android rebuilds an instance.
 */
package com.amap.api.col.guide;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {
    private long time;
    private String msgType;
    private String msgId;
    private String app;
    /**
     * Default label; the parser overwrites it only on some paths, so a message whose type is never
     * set reports "0_1".
     */
    private String dataType = "0_1";
    private Parcelable data;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.time = in.readLong();
        this.msgType = in.readString();
        this.msgId = in.readString();
        this.app = in.readString();
        this.dataType = in.readString();
        // The payload is rebuilt with this class's loader, so its concrete Parcelable class must
        // be loadable through it.
        this.data = in.readParcelable(PushMessage.class.getClassLoader());
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Parcelable getData() {
        return data;
    }

    public void setData(Parcelable data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.msgType);
        dest.writeString(this.msgId);
        dest.writeString(this.app);
        dest.writeString(this.dataType);
        // flags are passed through so the nested payload is written under the same write context
        // as this message.
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return (new PushMessage[size]);
        }
    };
}
