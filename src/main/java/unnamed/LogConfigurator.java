/*
 * Keeps log service settings in a plain LogConfig holder, which callers get from LogConfigBuilder
 * and fill through the static setters. LogServiceLauncher reads the directory, max size and max
 * count straight from the fields. Only applyDefaults sets defaults, so an unfilled config has zero
 * for both limits.
 */
package unnamed;

import com.autonavi.business.app.amapLog.AMAPLogNetwork;
import com.autonavi.business.app.amapLog.AMapLogAllInCloudStrategy;
import com.autonavi.business.app.amapLog.AMapLogAllInNetwork;

/**
 * Settings of the log service, read by LogServiceLauncher.start.
 */
public final class LogConfigurator {

    /**
     * The fields are package-private so LogServiceLauncher can read them without getters.
     */
    public static final class LogConfig {
        AMapLogAllInCloudStrategy cloudStrategy;
        String div;
        String logDirectory;
        AMAPLogNetwork network;
        AMapLogAllInNetwork allInNetwork;
        /**
         * With maxCount 10, opening an eleventh file deletes the oldest one: 11 - 10 = 1 deletion.
         */
        int maxCount;
        /**
         * At 0, as before applyDefaults, every record opens a new file.
         */
        long maxFileSize;
    }

    public static final class LogConfigBuilder {
        public final LogConfig config = new LogConfig();
    }

    public static int defaultMaxCount() {
        return 10;
    }

    public static long defaultMaxFileSize() {
        // 100 * 1024 = 102400 bytes per log file before the launcher opens a new one.
        return 100 * 1024;
    }

    /**
     * This overwrites any limits set earlier, so call it before setMaxCount and setMaxFileSize.
     */
    public static void applyDefaults(LogConfig config) {
        config.maxCount = defaultMaxCount();
        config.maxFileSize = defaultMaxFileSize();
    }

    public static void setCloudStrategy(LogConfig config, AMapLogAllInCloudStrategy strategy) {
        config.cloudStrategy = strategy;
    }

    public static void setDiv(LogConfig config, String div) {
        config.div = div;
    }

    public static String getDiv(LogConfig config) {
        return config.div;
    }

    public static void setLogDirectory(LogConfig config, String logDirectory) {
        config.logDirectory = logDirectory;
    }

    public static String getLogDirectory(LogConfig config) {
        return config.logDirectory;
    }

    public static void setNetwork(LogConfig config, AMAPLogNetwork network) {
        config.network = network;
    }

    public static AMAPLogNetwork getNetwork(LogConfig config) {
        return config.network;
    }

    public static void setAllInNetwork(LogConfig config, AMapLogAllInNetwork allInNetwork) {
        config.allInNetwork = allInNetwork;
    }

    public static void setMaxCount(LogConfig config, int maxCount) {
        config.maxCount = maxCount;
    }

    public static int getMaxCount(LogConfig config) {
        return config.maxCount;
    }

    public static void setMaxFileSize(LogConfig config, long maxFileSize) {
        config.maxFileSize = maxFileSize;
    }

    public static long getMaxFileSize(LogConfig config) {
        return config.maxFileSize;
    }
}
