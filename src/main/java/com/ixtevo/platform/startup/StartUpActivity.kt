/*
 * Launch screen that asks StartUpViewModel whether the installed version needs an update and
 * routes the user based on the answer. initView subscribes to updateData before checkForUpdate
 * starts the request, so the result is always observed. A needed update shows
 * UpdateDialogFragment; otherwise MainActivity opens and this activity finishes.
 */
package com.ixtevo.platform.startup

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.databinding.ActivityStartupBinding
import com.ixtevo.platform.main.MainActivity
import kotlinx.coroutines.launch

class StartUpActivity : BaseActivity<ActivityStartupBinding>() {
    private val viewModel by lazy { ViewModelProvider(this).get(StartUpViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_startup

    override fun initView() {
        viewModel.updateData.observe(this) { updateData ->
            if (updateData?.needUpdate == true) {
                // With forceUpdate the cancel button is hidden, so the only way out is confirm,
                // which opens the market and finishes without reaching MainActivity.
                val dialog = UpdateDialogFragment.newInstance(
                    content = updateData.updateContent,
                    hideCancel = updateData.forceUpdate,
                    confirm = {
                        // 尝试打开市场
                        AppMarketLauncher.openMarketForDevice(this)
                        finish()
                    },
                    cancel = {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                )
                dialog.show(supportFragmentManager, "update")
            } else {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
        checkForUpdate()
    }

    fun checkForUpdate() {
        lifecycleScope.launch {
            // The versionName of this app's own package is sent as the version to check.
            viewModel.checkUpdate(packageManager.getPackageInfo(packageName, 0).versionName)

        }
    }
}
