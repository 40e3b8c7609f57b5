/*
 * Shows a profile screen from fragment_profile and, each time its view is created, a short toast;
 * it keeps no state and reads nothing from the view.
 */
package com.ixtevo.platform.main.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ixtevo.platform.R

/**
 * 我的页面 - 占位页面
 */
class ProfileFragment : Fragment() {

    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Runs on every view creation, so returning after the view was destroyed shows the toast
     * again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 显示提示信息
        showComingSoonToast(view)
    }

    private fun showComingSoonToast(view: View) {
        Toast.makeText(requireContext(), "我的页面功能开发中...", Toast.LENGTH_SHORT).show()
    }
}
