/*
 * Holds the engine, its manager and the user's conversation, group, message and media services in
 * public fields, each null until assigned.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMMediaService;
import com.alibaba.android.ark.AIMMsgService;

/**
 * The engine and the logged-in user's services.
 */
public final class ImServices {
    public AIMEngine engine;
    public AIMManager manager;
    public AIMConvService convService;
    public AIMGroupService groupService;
    /**
     * ImClient adds listeners to msgService and convService on login success, so both must be set
     * by then.
     */
    public AIMMsgService msgService;
    public AIMMediaService mediaService;
}
