/*
 * Holds the page number and page size for paged requests, starting at page 1 with 20 items, and
 * checks both in validate before handing over to the parent's checks.
 */
package com.ixtevo.lib.network.model;

import org.jetbrains.annotations.Nullable;

/**
 * 分页请求抽象基类
 */
public abstract class BasePaginationRequest extends BaseRequest {

    private int pageNum = 1;

    private int pageSize = 20;

    public final int getPageNum() {
        return pageNum;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setPageNum(final int pageNum) {
        this.pageNum = pageNum;
    }

    public final void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    @Nullable
    public String validate() {
        if (pageNum < 1) {
            return "页码必须大于0";
        }
        if (pageSize < 1) {
            return "每页大小必须大于0";
        }
        // Size must lie in 1..100 inclusive; for example, 100 passes and 101 returns the limit
        // message.
        if (pageSize > 100) {
            return "每页大小不能超过100";
        }
        // Reached only when both paging values are in range, so a paging error is reported before
        // any error from BaseRequest.
        return super.validate();
    }
}
