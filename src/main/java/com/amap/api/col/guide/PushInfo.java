package com.amap.api.col.guide;

/**
 * Where a pushed message came from: its topic and id.
 */
public class PushInfo {
    /**
     * Fixed at construction; either may be null.
     */
    public final String topic;
    public final String msgId;

    public PushInfo(String topic, String msgId) {
        this.topic = topic;
        this.msgId = msgId;
    }
}
