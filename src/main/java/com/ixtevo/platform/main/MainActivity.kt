package com.ixtevo.platform.main

import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewpager2.widget.ViewPager2
import com.ixtevo.platform.R
import com.ixtevo.platform.main.adapter.MainPagerAdapter
import com.ixtevo.platform.utils.NormalTipDialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import network.ProxyChecker

class MainActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager2
    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var pagerAdapter: MainPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Draw behind a transparent status bar with dark icons
        setupWindow()
        
        setContentView(R.layout.activity_main_new)

        // Hide default action bar
        supportActionBar?.hide()

        // Must run before the two setup calls, which read the lateinit views and would otherwise
        // throw UninitializedPropertyAccessException.
        bindViews()
        setupBottomNavigation()
        setupViewPager()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once in onCreate, so the check repeats whenever the
        // screen comes back to the foreground, such as after the user leaves to change network
        // settings.
        checkNetworkProxy()
    }

    // Warns about a VPN or Wi-Fi proxy and closes the screen once the dialog is confirmed
    fun checkNetworkProxy() {
        // Either condition alone is enough to show the dialog; the VPN check reads the
        // ConnectivityManager, the proxy check reads Wi-Fi settings.
        // A warning that is still showing from an earlier resume is not added a second time.
        if ((ProxyChecker.isVpnActive(getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager) || ProxyChecker.isWifiProxySet(this))
            && supportFragmentManager.findFragmentByTag("tip") == null) {
            NormalTipDialogFragment.newInstance(
                "提示",
                "检查到你当前的网络存在数据安全风险，请检查\n是否存在以下情况:\n1.使用了 VPN代理，关闭后即可安全使用;\n2.使用了WiFi代理，请前往手机系统设置-网络/ WLAN-找到当前连接的网络-进入网络设置-操作关闭代理重试",
                true,
                { finish() }
            ).show(supportFragmentManager, "tip")
        }
    }

    fun setupWindow() {
        // Enable edge-to-edge display
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // Set status bar to transparent with dark icons
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // Assigning replaces all other visibility flags, leaving only the light status bar flag,
        // which gives dark icons.
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun bindViews() {
        viewPager = findViewById(R.id.view_pager)
        bottomNavigation = findViewById(R.id.bottom_navigation)
    }

    fun setupBottomNavigation() {
        // Disable icon tinting to show original colored icons
        bottomNavigation.itemIconTintList = null
        
        // Item ids map to pager positions, which must match the fragment order in
        // MainPagerAdapter; returning false leaves an unknown item unselected.
        bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_correction -> {
                    viewPager.currentItem = 0
                    true
                }
                R.id.nav_profile -> {
                    viewPager.currentItem = 1
                    true
                }
                else -> false
            }
        }

        // Set default selected item
        bottomNavigation.selectedItemId = R.id.nav_correction
        viewPager.currentItem = 0
    }

    fun setupViewPager() {
        pagerAdapter = MainPagerAdapter(this)
        viewPager.adapter = pagerAdapter

        // Disable swiping between pages
        viewPager.isUserInputEnabled = false

        // Keep BottomNavigation in sync with the ViewPager
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        // Only reassigns when out of sync, since setting selectedItemId calls back
                        // into the item listener, which sets the page again.
                        if (bottomNavigation.selectedItemId != R.id.nav_correction) {
                            bottomNavigation.selectedItemId = R.id.nav_correction
                        }
                    }
                    1 -> {
                        if (bottomNavigation.selectedItemId != R.id.nav_profile) {
                            bottomNavigation.selectedItemId = R.id.nav_profile
                        }
                    }
                }
            }
        })
    }
}
