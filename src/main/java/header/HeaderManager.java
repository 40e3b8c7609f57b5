/*
 * Process-wide header store. getInstance and create return the same object, and every add/put/set
 * variant writes through the synchronized addHeader, so a later value replaces an earlier one with
 * the same name. getHeaders returns a copy with Authentication chosen at call time, so callers can
 * change the result without touching the shared map.
 */
package header;

import com.ixtevo.lib.network.config.ApiConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 全局请求头：所有接口共用一份，Authentication 为用户 token，未登录时为 key
 */
public final class HeaderManager {

    private static final HeaderManager INSTANCE = new HeaderManager();

    /**
     * LinkedHashMap keeps headers in the order they were first added, and replacing a value keeps
     * its position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    @Nullable
    private volatile String token;
    @Nullable
    private volatile String key;

    private HeaderManager() {
    }

    @NotNull
    public static HeaderManager getInstance() {
        return INSTANCE;
    }

    @NotNull
    public static HeaderManager create() {
        return INSTANCE;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    public void setToken(@Nullable String token) {
        this.token = token;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    public synchronized void addHeader(@NotNull String name, @NotNull String value) {
        headers.put(name, value);
    }

    public void add(@NotNull String name, @NotNull String value) {
        addHeader(name, value);
    }

    public void put(@NotNull String name, @NotNull String value) {
        addHeader(name, value);
    }

    public void set(@NotNull String name, @NotNull String value) {
        addHeader(name, value);
    }

    public void setHeader(@NotNull String name, @NotNull String value) {
        addHeader(name, value);
    }

    public void setAppVersion(@NotNull String version) {
        addHeader("App-Version", version);
    }

    public void setVersion(@NotNull String version) {
        setAppVersion(version);
    }

    public void setClientId(@NotNull String clientId) {
        addHeader("Client-Id", clientId);
    }

    public void setDeviceId(@NotNull String deviceId) {
        addHeader("Device-Id", deviceId);
    }

    @NotNull
    public synchronized Map<String, String> getHeaders() {
        Map<String, String> all = new LinkedHashMap<>(headers);
        // Priority is token, then key, then KeyConfig.key. With token null and key "k1",
        // Authentication is "k1". An Authentication entry added through addHeader is overwritten
        // here.
        String auth = token != null ? token : key != null ? key : ApiConfig.KeyConfig.key;
        all.put("Authentication", auth);
        return all;
    }

    @NotNull
    public Map<String, String> snapshot() {
        return getHeaders();
    }
}
