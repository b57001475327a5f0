// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

/**
 * One user's services.
 */
public class AIMManager {
    final AIMEngine engine;
    final AIMUserId userId;
    final AIMAuthService auth = new AIMAuthService(this);
    final AIMConvService conv = new AIMConvService();
    final AIMMsgService msg = new AIMMsgService();
    final AIMGroupService group = new AIMGroupService();
    final AIMMediaService media = new AIMMediaService();
    final AIMUtService ut = new AIMUtService();

    AIMManager(AIMEngine engine, AIMUserId userId) {
        this.engine = engine;
        this.userId = userId;
    }

    public AIMAuthService GetAuthService() {
        return auth;
    }

    public AIMConvService GetConvService() {
        return conv;
    }

    public AIMGroupService GetGroupService() {
        return group;
    }

    public AIMMsgService GetMsgService() {
        return msg;
    }

    public AIMMediaService GetMediaService() {
        return media;
    }

    public AIMUtService GetUtService() {
        return ut;
    }
}
