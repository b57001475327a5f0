/*
 * Plain data holders for update hints: public string fields that callers fill and read directly.
 */
package com.autonavi.business.app.update;

/**
 * 更新信息
 */
public class AppUpdateInfo {

    /**
     * 更新提示素材文件
     */
    public static class UpdateHintInfo {
        public String mURL;
        public String mMD5;
        public String mFileType;
        public String mOrderNum;
    }
}
