/*
 * Holds the API environment and key and builds request URLs. The base URL comes from the selected
 * environment, PROD by default, unless the system property overrides it. buildUrl joins a path to
 * that base with exactly one slash between them.
 */
package com.ixtevo.lib.network.config;

import org.jetbrains.annotations.NotNull;

/**
 * 接口环境配置。系统属性 fm.api.baseUrl 可把接口地址指向其他服务（如本机）。
 */
public final class ApiConfig {

    public enum Environment {
        DEV("https://dev-api.service.example/"),
        TEST("https://test-api.service.example/"),
        PROD("https://api.service.example/");

        public final String baseUrl;

        Environment(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    public static final class KeyConfig {
        public static final String KEY = "YOUR_API_KEY";
        /**
         * Public and non-final, so it can be reassigned at runtime; getKey returns whatever it
         * holds now.
         */
        public static String key = KEY;

        public static String getKey() {
            return key;
        }
    }

    public static final ApiConfig instance = new ApiConfig();

    /**
     * Static and mutable, so setEnvironment affects every later getBaseUrl and isNonProduction
     * call.
     */
    private static Environment environment = Environment.PROD;

    private ApiConfig() {
    }

    public static void setEnvironment(@NotNull Environment env) {
        environment = env;
    }

    public boolean isNonProduction() {
        return environment != Environment.PROD;
    }

    @NotNull
    public static String getBaseUrl() {
        return System.getProperty("fm.api.baseUrl", environment.baseUrl);
    }

    /**
     * 拼接接口地址；完整地址原样返回
     */
    @NotNull
    public static String buildUrl(@NotNull String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = getBaseUrl();
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
