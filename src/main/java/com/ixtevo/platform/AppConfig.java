/*
 * Compile-time build settings for a release, non-debug build aimed at a single distribution
 * channel, with logging and crash reporting on and analytics off. Every field is a static final
 * constant, so code that branches on these flags is fixed when it is compiled.
 */
package com.ixtevo.platform;

/**
 * App 全局配置类
 */
public final class AppConfig {

    public static final boolean debug = false;
    public static final String packageName = "com.ixtevo.platform";
    public static final String buildType = "release";
    public static final String flavor = "huawei";
    public static final int versionCode = 202;
    public static final String versionName = "2.0.2";

    /**
     * Set to 0, which leaves any value it is added to unchanged.
     */
    public static final int versionCodeOffset = 0;

    /**
     * 渠道标识（与 flavor 一致）
     */
    public static final String channel = "huawei";

    /**
     * 渠道名称
     */
    public static final String channelName = "华为应用市场";

    /**
     * 是否启用日志
     */
    public static final boolean enableLogging = true;

    /**
     * 是否启用分析
     */
    public static final boolean enableAnalytics = false;

    /**
     * 是否启用崩溃报告
     */
    public static final boolean enableCrashReporting = true;
}
