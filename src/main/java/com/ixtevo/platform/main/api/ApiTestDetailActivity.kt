/*
 * Shows one API entry passed in through intent extras, lets the user edit a request body, runs the
 * call and prints the response as indented JSON. onCreate binds the views first, then sets the
 * environment and headers, fills the detail fields from the extras and ApiCatalog, and finally
 * wires the execute button. Binding must come first because every later step writes to the views.
 * A click reads the body text, picks a request path by api id or else by HTTP method, and runs it
 * in lifecycleScope, with updateLoadingState wrapped around the call.
 */
package com.ixtevo.platform.main.api

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixtevo.lib.network.api.SimpleAnswerApi
import com.ixtevo.lib.network.api.SquareApi
import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.lib.network.model.BaseResponse
import com.ixtevo.platform.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import header.HeaderManager

class ApiTestDetailActivity : AppCompatActivity() {

    private val apiClient = SimpleApiClient.getInstance()
    private val headerConfig = HeaderManager.getInstance()

    /**
     * Set once in loadApiDetails from intent extras. A missing extra becomes an empty string, so
     * an unknown id falls to the method branch and an empty method reaches the unsupported-method
     * error.
     */
    private var apiId: String = ""
    private var apiName: String = ""
    private var apiPath: String = ""
    private var apiMethod: String = ""

    private lateinit var tvApiName: TextView
    private lateinit var tvApiPath: TextView
    private lateinit var tvApiMethod: TextView
    private lateinit var tvApiDescription: TextView
    private lateinit var tvHeadersInfo: TextView
    private lateinit var etRequestBody: EditText
    private lateinit var btnExecute: Button
    private lateinit var tvResponseTitle: TextView
    private lateinit var tvResponse: TextView
    private lateinit var progressBar: ProgressBar

    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_api_test_detail)

        bindViews()
        setupActionBar()
        // configureClient ends in displayHeadersInfo, which writes to tvHeadersInfo, so it must
        // run after bindViews.
        configureClient()
        loadApiDetails()
        setupExecuteButton()
    }

    private fun bindViews() {
        tvApiName = findViewById(R.id.tv_api_name)
        tvApiPath = findViewById(R.id.tv_api_path)
        tvApiMethod = findViewById(R.id.tv_api_method)
        tvApiDescription = findViewById(R.id.tv_api_description)
        tvHeadersInfo = findViewById(R.id.tv_headers_info)
        etRequestBody = findViewById(R.id.et_request_body)
        btnExecute = findViewById(R.id.btn_execute)
        tvResponseTitle = findViewById(R.id.tv_response_title)
        tvResponse = findViewById(R.id.tv_response)
        progressBar = findViewById(R.id.progress_bar)
    }

    private fun setupActionBar() {
        supportActionBar?.apply {
            title = "API接口详情"
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun configureClient() {
        // These settings are applied again on every onCreate, including when the activity is
        // recreated, to the object returned by HeaderManager.getInstance().
        ApiConfig.setEnvironment(ApiConfig.Environment.PROD)
        headerConfig.setKey(ApiConfig.KeyConfig.KEY)
        headerConfig.setVersion("2.0.2")
        headerConfig.setDeviceId("android_device_test_001")
        headerConfig.addHeader("F-Device-Type", "2")
        headerConfig.addHeader("Content-Type", "application/json")
        headerConfig.addHeader("Accept", "application/json")
        displayHeadersInfo()
    }

    private fun loadApiDetails() {
        apiId = intent.getStringExtra("api_id") ?: ""
        apiName = intent.getStringExtra("api_name") ?: ""
        apiPath = intent.getStringExtra("api_path") ?: ""
        apiMethod = intent.getStringExtra("api_method") ?: ""
        // May return null. The description then shows its fallback text and the body field stays
        // empty.
        val catalogItem = ApiCatalog.findById(apiId)

        tvApiName.text = apiName
        tvApiPath.text = apiPath
        tvApiMethod.text = apiMethod
        tvApiDescription.text = catalogItem?.description ?: "暂无描述"
        // The example is reformatted through prettyPrintJson. If it is not valid JSON, it is
        // inserted as is.
        catalogItem?.requestBodyExample?.let { etRequestBody.setText(prettyPrintJson(it)) }

        btnExecute.text = "执行 $apiMethod 请求"
    }

    private fun setupExecuteButton() {
        btnExecute.setOnClickListener {
            executeApiRequest()
        }
    }

    private fun displayHeadersInfo() {
        val headers = headerConfig.getHeaders()
        // Each map entry becomes one "key: value" line, in the order getHeaders iterates.
        val headersText = headers.entries.joinToString("\n") { (key, value) ->
            "$key: $value"
        }
        tvHeadersInfo.text = headersText
    }

    private fun executeApiRequest() {
        // Read before the coroutine starts, so edits made while the request runs do not affect it.
        // Trimming makes a whitespace-only body count as empty.
        val requestBody = etRequestBody.text.toString().trim()
        // Disables the button so a second request cannot start until the finally block re-enables
        // it.
        updateLoadingState(true)
        tvResponseTitle.text = "响应结果"
        tvResponse.text = "正在执行请求..."

        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so the view updates below are made on the UI thread.
        lifecycleScope.launch {
            try {
                // 根据不同的 API 选用对应的方法
                val response: BaseResponse<*> = when {
                    // Fixed ids are checked before the HTTP method. A body of {"snowId": 42} gives
                    // "42". An empty body, invalid JSON, a non-object, a missing key or a JSON
                    // null all fall back to "26".
                    apiId == "answer_correct_detail" -> {
                        val snowId = if (requestBody.isNotEmpty()) {
                            try {
                                val jsonElement = JsonParser.parseString(requestBody)
                                jsonElement.asJsonObject["snowId"]?.asString ?: "26"
                            } catch (e: Exception) {
                                "26"
                            }
                        } else {
                            "26"
                        }
                        SimpleAnswerApi.getAnswerCorrectDetail(snowId = snowId)
                    }
                    apiId == "square_list" -> {
                        // {"pageNum": 3} gives 3 to 20. A non-numeric value makes asInt throw, and
                        // the catch resets both numbers, so {"pageNum": 3, "pageSize": "x"} gives
                        // 1 to 20.
                        val (pageNum, pageSize) = if (requestBody.isNotEmpty()) {
                            try {
                                val jsonObject = JsonParser.parseString(requestBody).asJsonObject
                                (jsonObject["pageNum"]?.asInt ?: 1) to
                                    (jsonObject["pageSize"]?.asInt ?: 20)
                            } catch (e: Exception) {
                                1 to 20
                            }
                        } else {
                            1 to 20
                        }
                        SquareApi.getSquareList(pageNum = pageNum, pageSize = pageSize)
                    }
                    else -> {
                        when (apiMethod.uppercase()) {
                            "GET" -> {
                                val params = if (requestBody.isNotEmpty()) {
                                    try {
                                        // 尝试解析为JSON格式
                                        if (requestBody.trim().startsWith("{")) {
                                            val jsonObject = JsonParser.parseString(requestBody).asJsonObject
                                            val params = mutableMapOf<String, String>()
                                            for (entry in jsonObject.entrySet()) {
                                                params[entry.key] = entry.value.asString
                                            }
                                            params
                                        } else {
                                            // 解析key=value格式
                                            val params = mutableMapOf<String, String>()
                                            // "page = 2" gives page to 2, and with limit 2,
                                            // "q=a=b" gives q to a=b. Lines starting with "http"
                                            // are skipped, even "http_x=1". A repeated key keeps
                                            // its last value.
                                            requestBody.lines().forEach { line ->
                                                val trimmed = line.trim()
                                                // 只处理不包含http://或https://的行，避免误解析URL
                                                if (trimmed.contains("=") && !trimmed.startsWith("http") && !trimmed.contains("://")) {
                                                    val parts = trimmed.split("=", limit = 2)
                                                    if (parts.size == 2) {
                                                        params[parts[0].trim()] = parts[1].trim()
                                                    }
                                                }
                                            }
                                            params
                                        }
                                    } catch (e: Exception) {
                                        emptyMap()
                                    }
                                } else {
                                    emptyMap()
                                }
                                apiClient.get(apiPath, params)
                            }
                            "PUT" -> {
                                // PUT sends the raw body string without parsing, even when it is
                                // empty.
                                apiClient.put(apiPath, requestBody)
                            }
                            "POST" -> {
                                val body = if (requestBody.isNotEmpty()) {
                                    try {
                                        // Gson maps JSON numbers to Double here, so 5 is sent as
                                        // 5.0. Valid JSON that is not an object, such as [1],
                                        // throws and is replaced by an empty map.
                                        gson.fromJson(requestBody, Map::class.java)
                                    } catch (e: Exception) {
                                        emptyMap<String, Any>()
                                    }
                                } else {
                                    emptyMap<String, Any>()
                                }
                                apiClient.post(apiPath, body)
                            }
                            "DELETE" -> {
                                // DELETE ignores any text in the body field.
                                apiClient.delete(apiPath)
                            }
                            else -> {
                                // Thrown inside the try, so it is handled below as an exception
                                // state, not as a failed response.
                                throw IllegalArgumentException("不支持的HTTP方法: $apiMethod")
                            }
                        }
                    }
                }

                // Serializing the response with Gson and re-parsing it yields indented output. The
                // title is then set from isSuccess(), not from the text.
                val responseJson = gson.toJson(response)
                val formattedResponse = prettyPrintJson(responseJson)
                tvResponse.text = formattedResponse

                if (response.isSuccess()) {
                    tvResponseTitle.text = "响应结果 ✅ 成功"
                    tvResponseTitle.setTextColor(getColor(android.R.color.holo_green_dark))
                } else {
                    tvResponseTitle.text = "响应结果 ❌ 失败"
                    tvResponseTitle.setTextColor(getColor(android.R.color.holo_red_dark))
                }
            } catch (e: Exception) {
                // Catches errors from the API calls as well as the unsupported-method case. A null
                // message is printed as "null".
                tvResponse.text = "请求异常: ${e.message}"
                tvResponseTitle.text = "响应结果 ⚠️ 异常"
                tvResponseTitle.setTextColor(getColor(android.R.color.holo_orange_dark))
                Toast.makeText(this@ApiTestDetailActivity, "请求失败: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on success, failure and cancellation, so the button is always re-enabled
                // and its label restored.
                updateLoadingState(false)
            }
        }
    }

    private fun prettyPrintJson(jsonText: String): String {
        return try {
            val jsonElement = JsonParser.parseString(jsonText)
            // newBuilder copies the shared gson's settings into a new pretty-printing instance,
            // leaving the shared one compact. Text that fails to parse is returned unchanged.
            gson.newBuilder().setPrettyPrinting().create().toJson(jsonElement)
        } catch (e: Exception) {
            jsonText
        }
    }

    private fun updateLoadingState(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        btnExecute.isEnabled = !isLoading
        // Restores the same label that loadApiDetails set, built from apiMethod.
        btnExecute.text = if (isLoading) "请求中..." else "执行 $apiMethod 请求"
    }

    override fun onSupportNavigateUp(): Boolean {
        // The action bar's Up arrow is handled as a back press.
        onBackPressed()
        return true
    }
}
