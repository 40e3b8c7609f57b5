/*
 * Runs console-only checks of the filter options endpoint, printing results to standard output
 * rather than asserting. testFilterOptionsApi first runs testUrlBuilding. It then blocks the
 * calling thread in runBlocking while it calls FilterApi.getFilterOptions for type 23 and then
 * type 12, passing each response to printFilterResponse. buildRequestInfo and getFilterTypeName
 * turn a type code into readable text, and unknown codes get a fallback label. Because of
 * runBlocking, calling testFilterOptionsApi on the main thread holds that thread until both
 * requests finish.
 */
package com.ixtevo.platform.main.api

import com.ixtevo.lib.network.api.FilterApi
import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.lib.network.model.BaseResponse
import com.ixtevo.lib.network.model.FilterOptionsData
import kotlinx.coroutines.runBlocking

/**
 * API测试类
 * 简单的控制台输出测试
 */

object ApiTestUtils {

    /**
     * 生成调试信息
     */
    fun buildRequestInfo(type: Int): String {
        // Only the type and the key from ApiConfig.KeyConfig are interpolated into this text.
        // trimIndent removes the shared leading indentation, so each line starts at column zero.
        return """
            API调用信息:
            ===============
            接口: 获取筛选选项
            方法: GET
            URL: https://api.service.example/fm/v1/cs/cset/filter/options?type=$type
            
            Headers:
            - Accept: application/json
            - Authentication: ${ApiConfig.KeyConfig.getKey()}
            - F-Device-Type: 2
            - Content-Type: application/json
            
            查询参数:
            - type: $type (${getFilterTypeName(type)})
            
            预期响应:
            - 200: 成功返回筛选选项列表
            - 400: 参数错误
            - 401: 认证失败
            ===============
        """.trimIndent()
    }

    /**
     * 获取筛选类型名称
     */
    fun getFilterTypeName(type: Int): String {
        // Only these five codes have names. For example, 23 returns its label, while 13 falls to
        // the else branch.
        return when (type) {
            11 -> "公务员行测"
            12 -> "公务员申论"
            21 -> "事业编职测"
            22 -> "事业编公基"
            23 -> "事业编综应"
            else -> "未知类型"
        }
    }

    /**
     * 打印筛选选项响应
     */
    private fun printFilterResponse(label: String, response: BaseResponse<FilterOptionsData>) {
        println("[$label] 响应码: ${response.code}")
        println("[$label] 响应消息: ${response.message}")

        // For each group, this prints the option count and at most three option descriptions.
        // take(3) on a shorter list returns whatever is there, and empty groups skip that line. A
        // successful response with null data prints the empty-data line instead.
        if (response.isSuccess) {
            response.dataOrNull?.let { data ->
                println("[$label] 筛选组数量: ${data.filterGroups.size}")
                data.filterGroups.forEachIndexed { index, group ->
                    println("  组${index + 1}: ${group.name} (选项数: ${group.options.size}, 支持更多: ${group.isMore})")
                    if (group.options.isNotEmpty()) {
                        val firstOptions = group.options.take(3).map { it.desc }
                        println("    前3个选项: $firstOptions")
                    }
                }
            } ?: println("[$label] 数据为空")
        } else {
            println("[$label] 请求失败")
        }
    }

    /**
     * 简单的同步测试
     */
    @Throws(InterruptedException::class)
    fun testFilterOptionsApi() {
        println("=== 筛选选项API测试开始 ===")

        // 测试URL构建
        testUrlBuilding()

        runBlocking {
            // One catch covers both calls, so if the type 23 call throws, the type 12 call is
            // skipped and the stack trace is printed. The end banner still prints because the
            // exception does not leave runBlocking.
            try {
                println("\n准备调用FilterApi.getFilterOptions(23)")

                // 测试事业编综应 (type=23)
                println("\n测试事业编综应 (type=23)")
                val response23 = FilterApi.getFilterOptions(23)
                printFilterResponse("事业编综应", response23)

                println("\n准备调用FilterApi.getFilterOptions(12)")

                // 测试公务员申论 (type=12)
                println("\n测试公务员申论 (type=12)")
                val response12 = FilterApi.getFilterOptions(12)
                printFilterResponse("公务员申论", response12)

            } catch (e: Exception) {
                println("API测试异常: ${e.message}")
                e.printStackTrace()
            }
        }

        println("=== 筛选选项API测试结束 ===")
    }

    /**
     * 测试URL构建
     */
    fun testUrlBuilding() {
        println("\n=== URL构建测试 ===")

        val path = "/fm/v1/cs/cset/filter/options"
        val baseUrl = ApiConfig.buildUrl(path)
        println("基础URL: $baseUrl")

        val params = mapOf("type" to "23")

        // 手动构建URL
        val finalUrl = baseUrl + "?" + params.entries.joinToString("&") { "${it.key}=${it.value}" }
        println("最终URL: $finalUrl")

        // 验证URL构建
        val expectedUrl = "https://api.service.example/fm/v1/cs/cset/filter/options?type=23"
        println("预期URL: $expectedUrl")
        // This prints the comparison result instead of failing, so a mismatch shows only as false
        // in the output.
        println("URL匹配: ${finalUrl == expectedUrl}")
    }
}
