/*
 * Base type for requests: subclasses give the path and may override validate, which by default
 * accepts every request.
 */
package com.ixtevo.lib.network.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 请求基类
 */
public abstract class BaseRequest {

    /**
     * 接口路径
     */
    @NotNull
    public abstract String getPath();

    /**
     * 校验请求参数，返回错误信息；通过时返回 null
     */
    @Nullable
    public String validate() {
        return null;
    }
}
