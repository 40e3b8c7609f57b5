/*
 * Runs the login screen, where a local agreement toggle must be on before the login button calls
 * sendWeChatAuth on LoginViewModel. onNewIntent passes a "wx_response" extra to login;
 * loginSuccess then opens MainActivity and finishes this screen, and message shows toasts. Each
 * onResume shows AgreementDialogFragment under the tag "agreement" until the MMKV "security" flag
 * is true, and cancelling that dialog finishes the activity.
 */
package com.ixtevo.platform.login

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.WebViewActivity
import com.ixtevo.platform.databinding.ActivityLoginBinding
import com.ixtevo.platform.main.MainActivity
import com.tencent.mmkv.MMKV

class LoginActivity : BaseActivity<ActivityLoginBinding>() {
    private val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(this)[LoginViewModel::class.java]
    }
    override fun getLayoutId(): Int =
        R.layout.activity_login
    /**
     * Toggle state for the checkbox icon; it starts false, is held only in this field, and is
     * separate from the stored "security" flag.
     */
    private var agreed = false

    override fun initView() {
        binding?.selectIcon?.setOnClickListener {
            agreed = !agreed
            binding?.selectIcon?.setImageResource(
                if (agreed) R.mipmap.icon_rule_select else R.mipmap.icon_rule_unselect
            )
        }

        binding?.wechatLoginButton?.setOnClickListener {
            if (!agreed) {
                showToast("请阅读并同意《用户协议》和《隐私协议》")
                return@setOnClickListener
            } else {
                mViewModel.sendWeChatAuth(this)
            }
        }

        binding?.privacyPolicyText?.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", "https://docs.example/wiki/privacy-policy")
            intent.putExtras(bundle)
            startActivity(intent)
        }

        binding?.userAgreementText?.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", "https://docs.example/wiki/user-agreement")
            intent.putExtras(bundle)
            startActivity(intent)
        }

        mViewModel.loginSuccess.observe(this) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        mViewModel.message.observe(this) {
            // Empty messages are skipped, so no blank toast is shown.
            if (it.isNotEmpty()) {
                showToast(it)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing or null extra is ignored, and login is not called.
        if (intent.hasExtra("wx_response")) {
            val code = intent.getStringExtra("wx_response")
            code?.let {
                mViewModel.login(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Keep asking for the agreement until the user has accepted it
        val security = MMKV.defaultMMKV().getBoolean("security", false)
        // The tag lookup stops a second dialog from stacking when onResume runs again while the
        // first is still shown, for example after returning from a WebViewActivity opened from one
        // of its links.
        val agreement = supportFragmentManager.findFragmentByTag("agreement")
        if (!security && agreement == null) {
            AgreementDialogFragment.newInstance(object : CancelClickListener {
                override fun cancel() {
                    // Declining the agreement closes the login screen rather than leaving it
                    // usable.
                    finish()
                }
            }).show(supportFragmentManager, "agreement")
        }
    }
}
