// Stand-in for the IM sign-in service, which is not rebuilt: it issues a token for a non-empty
// user and refuses otherwise, and refuses everyone while it is marked unavailable.
package standin;

import java.util.UUID;

public final class ImSignInService {
    public static final int REFUSED = 403;
    public static final int UNAVAILABLE = 503;
    public static volatile boolean available = true;

    /**
     * The token for the user, or null when refused; refusedCode() tells why.
     */
    public static String token(String uid, String appKey) {
        if (!available || uid == null || uid.isEmpty()) {
            return null;
        }
        return UUID.nameUUIDFromBytes((appKey + ":" + uid).getBytes()).toString();
    }

    public static int refusedCode() {
        return available ? REFUSED : UNAVAILABLE;
    }
}
