/*
 * Supplies the fixed div string kept in DIV.
 */
package com.autonavi.foundation.network3;

public final class NetworkParam {
    /**
     * 客户端版本分发标识
     */
    private static final String DIV = "ANDH070100";

    public static String getDiv() {
        return DIV;
    }
}
