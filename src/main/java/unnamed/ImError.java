/*
 * Holds an error code and reason, given directly or copied from the engine's AIMError.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;

public final class ImError {
    public final int code;
    public final String reason;

    public ImError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public ImError(AIMError error) {
        this(error.code, error.reason);
    }
}
