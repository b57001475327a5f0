/*
 * Starts the log service during app initialization. initAMapLog fills one LogConfigurator config
 * with a cloud strategy, a division string, an "alc" folder under the app's SD-card file
 * directory, two network objects and file limits. It then validates the config, passes it to
 * LogServiceLauncher.start and records an appInit event. The cloud strategy is created once in the
 * constructor and is seeded from a cached preference string before it is attached.
 * getLogAllInGroupSwitchList builds a per-group on/off map from the LogGroupRegistry group ids and
 * stored preferences.
 */
package com.autonavi.business.app.init;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.autonavi.business.app.amapLog.AMAPLogNetwork;
import com.autonavi.business.app.amapLog.AMapLogAllInCloudStrategy;
import com.autonavi.business.app.amapLog.AMapLogAllInNetwork;
import com.autonavi.business.wing.WingApplication;
import com.autonavi.foundation.network3.NetworkParam;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.foundation.utils.MapSharePreference;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.List;

import unnamed.LogConfigurator;
import unnamed.LogGroupRegistry;
import unnamed.LogServiceLauncher;
import unnamed.StatLogger;

/**
 * @description ALC初始化项
 */
public class ALC extends Initialization {

    private final String TAG = ALC.class.getSimpleName();
    /**
     * Created with null in the constructor; setCloudData is called on it only when a cached cloud
     * string exists at init time.
     */
    private AMapLogAllInCloudStrategy mLogAllInCloudStrategy;

    public ALC() {
        mLogAllInCloudStrategy = new AMapLogAllInCloudStrategy(null);
    }

    @Override
    public void doInitialization(WingApplication application) {
        initAMapLog(application);
    }

    private void initAMapLog(Application application) {
        String dir = FileUtil.getAppSDCardFileDir();
        // Without an SD-card directory the whole setup is skipped: no log service is started and
        // no appInit event is logged.
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        LogConfigurator.LogConfigBuilder logConfigBuilder = new LogConfigurator.LogConfigBuilder();
        File logsPath = new File(dir, "alc");

        MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.ALC_Cloud_Config);
        // A missing key yields null, so setCloudData is skipped and the strategy keeps its
        // constructor state.
        String initRecord = sharePreference.getStringValue("alc_record_control", null);
        if (!TextUtils.isEmpty(initRecord)) { // 使用本地缓存的云控配置
            mLogAllInCloudStrategy.setCloudData(initRecord);
        }

        LogConfigurator.setCloudStrategy(logConfigBuilder.config, mLogAllInCloudStrategy);


        LogConfigurator.applyDefaults(logConfigBuilder.config);

        String div = NetworkParam.getDiv();
        LogConfigurator.setDiv(logConfigBuilder.config, div);

        String logDirectory = logsPath.getAbsolutePath();
        LogConfigurator.setLogDirectory(logConfigBuilder.config, logDirectory);

        AMAPLogNetwork network = new AMAPLogNetwork();
        LogConfigurator.setNetwork(logConfigBuilder.config, network);

        AMapLogAllInNetwork allInNetwork = new AMapLogAllInNetwork();
        LogConfigurator.setAllInNetwork(logConfigBuilder.config, allInNetwork);

        // ALC输出数量与大小
        LogConfigurator.setMaxCount(logConfigBuilder.config, 40);
        // 150 * 1024 = 153,600, used together with a limit of 40 files.
        LogConfigurator.setMaxFileSize(logConfigBuilder.config, 150 * 1024);

        // 初始化AMapLog
        Context context = application.getApplicationContext();
        // The directory comes from getAbsolutePath and the network was just set, so in practice an
        // empty div from NetworkParam.getDiv is what makes this throw, and the exception leaves
        // doInitialization.
        if (TextUtils.isEmpty(LogConfigurator.getDiv(logConfigBuilder.config))
                || TextUtils.isEmpty(LogConfigurator.getLogDirectory(logConfigBuilder.config))
                || LogConfigurator.getNetwork(logConfigBuilder.config) == null) {
            throw new InvalidParameterException("Logs日志参数设置错误!");
        }
        // Falls back to library defaults for non-positive limits; with 40 and 153,600 set above,
        // these branches run only if the getters do not return the values just set.
        if (LogConfigurator.getMaxCount(logConfigBuilder.config) <= 0)
            LogConfigurator.setMaxCount(logConfigBuilder.config, LogConfigurator.defaultMaxCount());
        if (LogConfigurator.getMaxFileSize(logConfigBuilder.config) <= 0)
            LogConfigurator.setMaxFileSize(logConfigBuilder.config, LogConfigurator.defaultMaxFileSize());
        // Started only after validation passes, so a bad config never reaches the service.
        LogServiceLauncher.start(context, logConfigBuilder.config);

        StatLogger.logEvent("native", "appInit", "");
    }

    /**
     * For each registered group id, isOn reads a boolean preference keyed by the id's decimal
     * string, defaulting to true; otherwise every group maps to false. Example: ids [101, 205],
     * isOn true, preference "205" = false gives {101: true, 205: false}.
     */
    private LongSparseArray<Boolean> getLogAllInGroupSwitchList(boolean isOn, MapSharePreference sharePreference) {
        List<Long> logGroupList = LogGroupRegistry.getGroupIds();
        LongSparseArray<Boolean> list = new LongSparseArray<>();
        int size = logGroupList.size();
        for (int i = 0; i < size; i++) {
            if (isOn) {
                list.put(logGroupList.get(i), sharePreference.getBooleanValue(String.valueOf(logGroupList.get(i)), true));
            } else {
                list.put(logGroupList.get(i), false);
            }
        }

        return list;
    }

    @NonNull
    @Override
    String getBizName() {
        return "ALC";
    }
}
