package com.ixtevo.lib.network.serializer;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文本序列化器接口
 */
public interface TextSerializer {
    /**
     * 序列化对象为字符串
     *
     * @param obj 要序列化的对象
     * @return 序列化后的字符串
     * @throws SerializationException 序列化异常
     */
    @NotNull
    String serialize(@Nullable Object obj) throws SerializationException;

    /**
     * 反序列化字符串为对象
     *
     * @param text     要反序列化的字符串
     * @param typeOfT  目标类型
     * @param <T>      目标类型泛型
     * @return 反序列化后的对象
     * @throws SerializationException 反序列化异常
     */
    <T> T deserialize(@NotNull String text, @NotNull Type typeOfT) throws SerializationException;

    /**
     * 反序列化字符串为对象
     *
     * @param text      要反序列化的字符串
     * @param classOfT  目标类Class
     * @param <T>       目标类型泛型
     * @return 反序列化后的对象
     * @throws SerializationException 反序列化异常
     */
    <T> T deserialize(@NotNull String text, @NotNull Class<T> classOfT) throws SerializationException;
}
