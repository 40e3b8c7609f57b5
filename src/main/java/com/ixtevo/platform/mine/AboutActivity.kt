/*
 * Shows app info and links, and opens a developer screen through a tap-then-shake gesture. Taps on
 * the content root raise clickCount and post a reset on the main-thread handler; the eighth tap
 * sets sensorActive and registers the accelerometer, and onSensorChanged opens DeveloperActivity
 * when a fast enough change in acceleration is seen. resetClickState is the single teardown that
 * zeroes the count, clears the flag, unregisters the listener and drops the pending reset, while
 * pause and resume only detach and reattach the listener based on sensorActive.
 */
package com.ixtevo.platform.mine

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.WebViewActivity
import com.ixtevo.platform.databinding.ActivityAboutBinding
import com.ixtevo.platform.developer.DeveloperActivity
import kotlin.math.sqrt

class AboutActivity : BaseActivity<ActivityAboutBinding>(), SensorEventListener {

    private var clickCount = 0
    private val maxTapCount = 8
    private var sensorActive = false
    /**
     * At most one reset callback is kept; each tap removes the old one before posting its own.
     */
    private var pendingRunnable: Runnable? = null

    private var sensorManager: SensorManager? = null

    private var accelerometer: Sensor? = null

    private val handler = Handler(Looper.getMainLooper())
    private var lastShakeTime = 0L
    /**
     * Previous accelerometer reading; starts at zero and changes only on readings that pass the
     * 100 ms gate.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private val shakeThreshold = 800 // 摇一摇灵敏度阈值

    override fun getLayoutId() = R.layout.activity_about

    override fun initView() {
        binding?.layoutTitle?.actionText?.text = "关于"
        binding?.layoutTitle?.titleIcon?.setOnClickListener {
            onBackClick(it)
        }
        // Flags 0 asks for no extra package data; a versionName of 1.2.0 shows as v1.2.0.
        binding?.versionText?.text = "v${packageManager.getPackageInfo(packageName, 0).versionName}"

        binding?.privacyPolicyItem?.setOnClickListener {
            openPrivacyPolicyPage(it)
        }

        binding?.userAgreementItem?.setOnClickListener {
            openUserAgreementPage(it)
        }

        binding?.feedbackItem?.setOnClickListener {
            openFeedbackPage(it)
        }

        // 初始化传感器和事件
        initSensor()
        setupRootClickListener()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun openPrivacyPolicyPage(view: View){
        val intent = Intent(this, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url", "https://docs.example/wiki/document-1")
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun openUserAgreementPage(view: View){
        val intent = Intent(this, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url", "https://docs.example/wiki/document-2")
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun openFeedbackPage(view: View){
        val intent = Intent(this, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url", "https://docs.example/share/base/form/form-1")
        intent.putExtras(bundle)
        startActivity(intent)
    }
    private fun onRootClick(view: View) {
       onPageTapped()
    }

    private fun openDeveloperPage() {
        resetClickState()
        // 跳转到开发者页面
        val intent = Intent(this, DeveloperActivity::class.java)
        startActivity(intent)
    }

    /**
     * 点击页面计数处理
     */
    private fun onPageTapped() {
        // Taps 1 to 7 each post a 5-second reset, so a gap longer than that starts the count over
        // from zero.
        clickCount++

        pendingRunnable?.let { handler.removeCallbacks(it) }

        when (clickCount) {
            // Only the eighth tap arms the sensor, for 30 seconds; a ninth tap takes the else
            // branch and swaps that reset for a 5-second one, with the sensor still registered
            // until it runs.
            maxTapCount -> {
                sensorActive = true
                registerSensor() // 激活传感器
                val stopRunnable = Runnable {
                    resetAfterLongPause()
                }
                pendingRunnable = stopRunnable
                handler.postDelayed(stopRunnable, 30000) // 30秒复位
            }
            else -> {
                val resetRunnable = Runnable {
                    resetAfterShortPause()
                }
                pendingRunnable = resetRunnable
                handler.postDelayed(resetRunnable, 5000) // 5秒复位
            }
        }
    }

    // 静态复位逻辑抽离
    private fun resetAfterLongPause() {
        resetClickState()
    }

    private fun resetAfterShortPause() {
        resetClickState()
    }

    private fun initSensor() {
        // The accelerometer may be null on devices without one; registerSensor then does nothing
        // and no shake can be detected.
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    /**
     * 复位点击状态
     */
    private fun resetClickState() {
        // Also called by openDeveloperPage and onDestroy, so a detected shake disarms the sensor
        // and no reset callback stays queued after destroy.
        clickCount = 0
        sensorActive = false
        unregisterSensor()
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = null
    }

    private fun setupRootClickListener() {
        // Listens on the window's content root, so taps consumed by clickable children such as the
        // menu items are not counted.
        findViewById<View>(android.R.id.content).setOnClickListener { view ->
            onRootClick(view)
        }
    }

    /**
     * 注册传感器监听
     */
    private fun registerSensor() {
        accelerometer?.let { sensor ->
            sensorManager?.registerListener(
                this,
                sensor,
                SensorManager.SENSOR_DELAY_UI // 低频采样
            )
        }
    }

    /**
     * 注销传感器监听
     */
    private fun unregisterSensor() {
        sensorManager?.unregisterListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        resetClickState()
    }

    override fun onPause() {
        super.onPause()
        // Leaves sensorActive set so onResume can register again while still armed.
        unregisterSensor() // 暂停时注销监听
    }

    override fun onResume() {
        super.onResume()
        if (sensorActive) {
            registerSensor() // 恢复时重新注册
        }
    }

    // 传感器数据回调
    override fun onSensorChanged(event: SensorEvent?) {
        if (!sensorActive || event == null || event.sensor?.type != Sensor.TYPE_ACCELEROMETER) return

        val currentTime = System.currentTimeMillis()
        val previousTime = lastShakeTime
        // Readings within 100 ms of the last accepted one are dropped, and lastX, lastY and lastZ
        // keep the older values.
        if (currentTime - previousTime > 100) { // 限制检测频率
            lastShakeTime = currentTime

            // 获取加速度值
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]

            // 计算摇动幅度（和值变化）
            val deltaX = x - lastX
            val deltaY = y - lastY
            val deltaZ = z - lastZ
            // 欧氏距离除以时间间隔得到摇动速度
            val shakeMagnitude = sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / (currentTime - previousTime) * 10000

            // 超过阈值则触发彩蛋
            if (shakeMagnitude > shakeThreshold) {
                // openDeveloperPage resets and unregisters, so one shake opens the page once.
                openDeveloperPage()
            }

            // 更新历史值
            lastX = x
            lastY = y
            lastZ = z
        }
    }

    // 精度变化回调（无需处理）
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
    }
