/*
 * Shows the stored user on the profile tab and routes its menu taps. initView reads the user from
 * UserInfoStore once, fills avatar, name and id, then wires every item; some only show a toast,
 * others open the collection list, the about screen or a web page. Logout and account removal both
 * clear the stored user and the HeaderManager token before starting LoginActivity and finishing
 * the host.
 */
package com.ixtevo.platform.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixtevo.architecture.view.BaseFragment
import com.ixtevo.lib.network.UserInfoStore
import com.ixtevo.platform.R
import com.ixtevo.platform.WebViewActivity
import com.ixtevo.platform.collect.MyCollectActivity
import com.ixtevo.platform.databinding.FragmentMineBinding
import com.ixtevo.platform.login.LoginActivity
import header.HeaderManager
import util.DimenUtil

class MineFragment : BaseFragment<FragmentMineBinding>() {
    override fun getLayoutId() = R.layout.fragment_mine

    override fun initView() {
        hideActionBar()

        // 读取用户信息并展示
        val user = UserInfoStore.instance.getUserInfo()
        // With no stored user, the avatar, name and id keep what the layout defines.
        if (user != null) {
            //加载头像 + 圆角裁剪
            val requestBuilder = Glide.with(this).load(user.headimgurl)
                .apply(RequestOptions().transform(RoundedCorners(DimenUtil.dp2px(50f))))
            requestBuilder.into(binding!!.ivAvatar)
            binding?.tvName?.let { tv ->
                tv.visibility = if (user.nickName.isNullOrEmpty()) View.GONE else View.VISIBLE
                tv.text = user.nickName
            }
            // tvMaxim shows the user id.
            binding?.tvMaxim?.text = user.userId
        }

        // 设置点击事件
        binding?.copy?.setOnClickListener { onCopyNicknameClick(it) }
        binding?.myCollect?.setOnClickListener { onCollectClick(it) }
        binding?.service?.setOnClickListener { onServiceClick(it) }
        binding?.about?.setOnClickListener { onAboutClick(it) }
        binding?.logout?.setOnClickListener { onLogoutClick(it) }
        binding?.logoff?.setOnClickListener { onUnregisterClick(it) }
        // 更多占位
        binding?.myCourse?.setOnClickListener { onCourseClick(it) }
        binding?.myOrder?.setOnClickListener { onOrderClick(it) } // 待支付
        binding?.feedback?.setOnClickListener { onFeedbackClick(it) }
    }

    /** 敬请期待 */
    private fun onFeedbackClick(view: View) {
        showToast("敬请期待")
    }

    /** 复制昵称 */
    private fun onCopyNicknameClick(view: View) {
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The user is read again at tap time instead of reusing initView's copy; with no stored
        // user the nickname passed is null.
        val user = UserInfoStore.instance.getUserInfo()
        val clipData = ClipData.newPlainText("label", user?.nickName)
        cm.setPrimaryClip(clipData)
        Toast.makeText(requireContext(), "文本已复制", Toast.LENGTH_SHORT).show()
    }

    /** 我的收藏 */
    private fun onCollectClick(view: View) {
        val intent = Intent(activity, MyCollectActivity::class.java)
        startActivity(intent)
    }

    /** 专业服务 */
    private fun onServiceClick(view: View) {
        val intent = Intent(requireActivity(), WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url", "https://wiki.example/wiki/document-3")
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /** 关于 */
    private fun onAboutClick(view: View) {
        val intent = Intent(activity, AboutActivity::class.java)
        startActivity(intent)
    }

    /** 退出登录 */
    private fun onLogoutClick(view: View) {
        UserInfoStore.instance.saveUserInfo(null)
        HeaderManager.getInstance().setToken(null)
        showToast("已退出登录")
        // Without task flags, activities below the host stay in the back stack after it finishes.
        val intent = Intent(activity, LoginActivity::class.java)
        startActivity(intent)
        activity?.finish()
    }

    /** 注销 */
    private fun onUnregisterClick(view: View) {
        UserInfoStore.instance.saveUserInfo(null)
        HeaderManager.getInstance().setToken(null)
        showToast("已注销")
        val intent = Intent(activity, LoginActivity::class.java)
        // Clears the whole task so LoginActivity is the only activity left and back cannot reach
        // an earlier screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        activity?.finish()
    }

    /** 我的课程 */
    private fun onCourseClick(view: View) {
        showToast("敬请期待")
    }

    /** 待支付 */
    private fun onOrderClick(view: View) {
        showToast("敬请期待")
    }

    private fun hideActionBar() {
        // The host must be an AppCompatActivity; any other host makes this cast throw.
        val appCompat = requireActivity() as AppCompatActivity
        appCompat.supportActionBar?.hide()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the hide on each resume, so the bar stays hidden whenever this fragment returns,
        // not only when initView runs.
        hideActionBar()
    }

}
