/*
 * Wrapper over android.util.Log. debug, warn and error are the base calls; every other function is
 * an alias or builds one formatted message and passes it to debug or error. Request logs use the
 * tag HTTP_Request and response logs use HTTP_Response. Values are interpolated as given, so the
 * headers and bodies passed in appear in full in the log.
 */
package logging

import android.util.Log

/**
 * 应用日志（所有网络与接口日志共用）
 */
object AppLogger {

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun log(tag: String, msg: String) = debug(tag, msg)

    fun logDebug(tag: String, msg: String) = debug(tag, msg)

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    /**
     * t defaults to null, in which case Log.e logs the message without a stack trace.
     */
    fun error(tag: String, msg: String, t: Throwable? = null) {
        Log.e(tag, msg, t)
    }

    fun logError(tag: String, msg: String, e: Throwable?) = error(tag, msg, e)

    fun e(tag: String, msg: String, e: Throwable?) = error(tag, msg, e)

    /**
     * A null body is interpolated as the text "null".
     */
    fun logRequest(fullUrl: String, path: String, method: String, headers: Map<String, String>, body: String? = null) {
        debug("HTTP_Request", "$method $fullUrl ($path) headers=$headers body=$body")
    }

    fun logRequest(fullUrl: String, path: String, params: Map<String, *>, headers: Map<String, String>) {
        debug("HTTP_Request", "$fullUrl ($path) params=$params headers=$headers")
    }

    /**
     * The notice, history and square request loggers all share the params form of logRequest and
     * produce the same output.
     */
    fun logNoticeRequest(fullUrl: String, path: String, params: Map<String, *>, headers: Map<String, String>) =
        logRequest(fullUrl, path, params, headers)

    fun logHistoryRequest(fullUrl: String, path: String, params: Map<String, *>, headers: Map<String, String>) =
        logRequest(fullUrl, path, params, headers)

    fun logSquareRequest(fullUrl: String, path: String, params: Map<String, *>, headers: Map<String, String>) =
        logRequest(fullUrl, path, params, headers)

    fun logFailure(url: String, msg: String, e: Throwable?) = error("HTTP_Request", "$url: $msg", e)

    /**
     * Absent counts and lists print as "null".
     */
    fun logFilterResponse(
        code: Int, message: String?, isSuccess: Boolean, timestamp: Long?, traceId: String?,
        filterGroupCount: Int?, filterGroups: List<*>?
    ) = debug("HTTP_Response", "filter code=$code message=$message success=$isSuccess time=$timestamp trace=$traceId groups=$filterGroupCount $filterGroups")

    /**
     * All response loggers emit at debug level. The vararg ones join their fields with ", " in the
     * given order, so 200, "ok", true logs "history 200, ok, true".
     */
    fun logNoticeResponse(
        code: Int, message: String?, isSuccess: Boolean, timestamp: Long?, traceId: String?,
        noticeCount: Int?, notices: List<*>?
    ) = debug("HTTP_Response", "notice code=$code message=$message success=$isSuccess time=$timestamp trace=$traceId count=$noticeCount $notices")

    /** code, message, isSuccess, isEncrypt, timestamp, traceId, size, hasNext, nextPageNum, total, list */
    fun logHistoryResponse(vararg fields: Any?) = debug("HTTP_Response", "history ${fields.joinToString()}")

    /** code, message, isSuccess, isEncrypt, timestamp, traceId, size, hasNext, nextPageNum, list */
    fun logSquareResponse(vararg fields: Any?) = debug("HTTP_Response", "square ${fields.joinToString()}")
}
