package com.amap.sctx;

/**
 * The push SDK's description of an order: its type and the user on it.
 */
public class OrderProperty {
    /**
     * Both fields are set once in the constructor and never change.
     */
    private final int orderType;
    private final UserInfo userInfo;

    public OrderProperty(int orderType, UserInfo userInfo) {
        this.orderType = orderType;
        this.userInfo = userInfo;
    }

    public int getOrderType() {
        return orderType;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Holds only the user id, fixed at construction.
     */
    public static class UserInfo {
        private final String userId;

        public UserInfo(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
