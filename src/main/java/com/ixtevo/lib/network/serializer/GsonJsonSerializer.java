/*
 * Serializes and parses JSON with a single Gson instance and wraps Gson's errors in
 * SerializationException, so callers handle one exception type.
 */
package com.ixtevo.lib.network.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于 Gson 的 JSON 序列化器
 */
public final class GsonJsonSerializer implements TextSerializer {

    private final Gson gson = new Gson();

    @NotNull
    @Override
    public String serialize(@Nullable Object obj) throws SerializationException {
        try {
            return gson.toJson(obj);
        } catch (RuntimeException e) {
            throw new SerializationException("序列化失败: " + e.getMessage(), e);
        }
    }

    @Override
    public <T> T deserialize(@NotNull String text, @NotNull Type typeOfT) throws SerializationException {
        try {
            return gson.fromJson(text, typeOfT);
        } catch (JsonParseException e) {
            throw new SerializationException("反序列化失败: " + e.getMessage(), e);
        }
    }

    @Override
    public <T> T deserialize(@NotNull String text, @NotNull Class<T> classOfT) throws SerializationException {
        // The Class overload delegates to the Type overload so that both share one error path.
        return deserialize(text, (Type) classOfT);
    }
}
