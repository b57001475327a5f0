/*
 * Maps the engine's numeric log levels onto ImLog: 1 is info, 2 warn, 3 error, and 4 fatal, which
 * is also reported to the log service. Any other level, 0 included, is logged at debug.
 */
package unnamed;

import com.alibaba.android.ark.AIMLogHandler;

final class SdkLogHandler extends AIMLogHandler {

    @Override
    public final void OnLog(int level, String logMessage) {
        switch (level) {
            case 1:
                ImLog.info("AIM_SDK", logMessage);
                break;
            case 2:
                ImLog.warn("AIM_SDK", logMessage);
                break;
            case 3:
                ImLog.error("AIM_SDK", logMessage);
                break;
            case 4:
                LogServiceLauncher.report("paas.im", "AIM_SDK", logMessage);
                ImLog.fatal("AIM_SDK", logMessage);
                break;
            default:
                ImLog.debug("AIM_SDK", logMessage);
        }

    }
}
