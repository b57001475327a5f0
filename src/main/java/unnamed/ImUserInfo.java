package unnamed;

import com.alibaba.android.ark.AIMUserId;

/**
 * The user being logged in; the domain is the app's IM domain.
 */
public final class ImUserInfo {
    public static volatile String uid;
    public static volatile AIMUserId aimUserId;
    public static volatile String domain = "fbcx";

    /**
     * Clears the user but keeps domain.
     */
    public static void reset() {
        uid = null;
        aimUserId = null;
    }

    public static String getUid() {
        return uid;
    }
}
