/*
 * One-method listener with no arguments; it signals only the event.
 */
package com.ixtevo.platform.login

/**
 * 协议弹窗"取消"回调
 */
interface CancelClickListener {
    fun cancel()
}
