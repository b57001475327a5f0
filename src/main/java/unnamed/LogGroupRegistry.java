package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The log groups known to the log service.
 */
public final class LogGroupRegistry {
    private static final List<Long> GROUP_IDS = new ArrayList<>();

    public static List<Long> getGroupIds() {
        // Returns a copy, so callers cannot change the registry's list.
        return new ArrayList<>(GROUP_IDS);
    }
}
