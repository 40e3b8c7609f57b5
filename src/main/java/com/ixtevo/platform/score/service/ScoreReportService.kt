/*
 * Fetches one answer-correction result through SimpleAnswerApi on the IO dispatcher and maps it
 * into a ScoreReportData wrapped in a Result. A non-success response, missing data or any thrown
 * exception becomes Result.failure, while coroutine cancellation is rethrown so that cancelling
 * the caller still works. When the API returns an empty correction time, answer text or word
 * count, private helpers fill in the current time, text built from the score modules, or a fixed
 * string.
 */
package com.ixtevo.platform.score.service

import com.ixtevo.lib.network.api.SimpleAnswerApi
import com.ixtevo.platform.score.data.ScoreModule
import com.ixtevo.platform.score.data.ScoreReportData
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Service to fetch score report data from API
 */
class ScoreReportService {
    
    private val gson = Gson()
    
    /**
     * Fetches score report data from API by snowId
     */
    suspend fun getScoreReportData(snowId: String): Result<ScoreReportData> = try {
        // The call runs on the IO dispatcher; any exception thrown here, including from the
        // request itself, reaches the outer catch and becomes a failure Result instead of
        // propagating. Cancellation of the caller is rethrown.
        withContext(Dispatchers.IO) {
            val response = SimpleAnswerApi.getAnswerCorrectDetail(snowId)

            if (response.isSuccess()) {
                val apiData = response.data
                // A successful response can still carry null data, and that case becomes its own
                // failure instead of a null dereference.
                if (apiData != null) {
                    // 转换评分模块数据
                    val scoreModules = apiData.scoreModule.map { item ->
                        ScoreModule(
                            score = item.score,
                            content = item.content,
                            name = item.name
                        )
                    }

                    // 使用API返回的真实数据，如果为空则使用默认值
                    val reportData = ScoreReportData(
                        score = apiData.score,
                        totalScore = apiData.totalScore,
                        papersId = apiData.papersId,
                        papersName = apiData.papersName,
                        scoreModule = scoreModules,
                        difficulty = apiData.difficulty,
                        duration = apiData.durationSecDesc,
                        questionCount = apiData.indexNum.toInt(),
                        practiceType = apiData.tagsDesc,
                        correctTime = apiData.createdAtDesc.ifEmpty { formatCurrentTime() },
                        answerContent = apiData.answerContent.ifEmpty { generateAnswerContent(scoreModules) },
                        wordCount = apiData.wordCountDesc.ifEmpty { "点击查看详情" }
                    )
                    Result.success(reportData)
                } else {
                    Result.failure(Exception("数据为空"))
                }
            } else {
                // The server's message is passed through when present, so callers can show it
                // directly.
                Result.failure(Exception(response.message ?: "获取数据失败"))
            }
        }
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception, so without this earlier catch the general
        // branch below would turn a cancellation into an ordinary failure Result.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
    
    
    /**
     * 生成答案内容，包含所有评分模块的详细信息
     */
    private fun generateAnswerContent(scoreModules: List<ScoreModule>): String {
        // Each module becomes its name and a colon, then its content on the next line, with a
        // blank line between modules. For example, modules A with content x and B with content y
        // give "A:\nx\n\nB:\ny". An empty list gives an empty string, which selects the fixed text
        // below.
        val content = scoreModules.joinToString("\n\n") { module ->
            "${module.name}:\n${module.content}"
        }
        
        // 如果内容为空，使用默认内容
        return content.ifEmpty {
            "这里是答案内容这里是答案内容这里是答案内容这里是答案内容这里是答案内容这里是答案内容这里是答案内容...\n\n如果你是锦林区负责接待的工作人员，请根据\"给定资料3\"写一份情况介绍提纲。\n\n这里是更多的答案内容，包含详细的分析和解答过程..."
        }
    }
    
    /**
     * 格式化当前时间为字符串
     */
    private fun formatCurrentTime(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // output has minute precision and uses the device's default locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return formatter.format(Date())
    }
}
