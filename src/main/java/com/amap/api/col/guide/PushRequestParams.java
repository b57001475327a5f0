/*
 * Fields of a push request, each written under its own name by RequestEnvelope.
 */
package com.amap.api.col.guide;

public class PushRequestParams {
    public String appName;
    public String mode;
    public String orderId;
    public int msgId;
    public int version;
    public String sdkType;
    public String userId;
    public int userType;
    public String msgType;
}
