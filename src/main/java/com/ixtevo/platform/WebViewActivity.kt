/*
 * Displays a web page in a WebView under a title bar. The bar's text follows the page title, and
 * its icon, like the back key, steps back through the WebView history before closing the activity.
 * The URL arrives as an Intent extra under "url" or "extra_url". UrlOverrideWebViewClient keeps
 * every followed link inside the same WebView, and onDestroy blanks, clears and destroys the
 * WebView before the base teardown.
 */
package com.ixtevo.platform

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.databinding.ActivityWebviewBinding

class WebViewActivity : BaseActivity<ActivityWebviewBinding>() {
    /**
     * Each overload returns true so the WebView drops its own handling of the link, and then loads
     * the target itself, which keeps navigation in this view.
     */
    class UrlOverrideWebViewClient : WebViewClient() {

        // 适用于 Android 7.0 (API 24)以下的版本
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (null != url && null != view) {
                view.loadUrl(url)
            }
            // If the url or view is null, nothing is loaded but true is still returned, so that
            // navigation simply does not happen.
            return true
        }

        // 适用于 Android 7.0 (API 24)及以上版本
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (null != request) {
                val url = request.getUrl()
                if (null != url) {
                    val urlString = url.toString()
                    // 在当前 WebView 中加载该链接
                    view?.loadUrl(urlString)
                }
            }
            // Like the overload above, the link is loaded here, so the WebView must not load it a
            // second time.
            return true
        }
    }


    companion object {
        /**
         * The title comes from the loaded page, so [title] is not passed on.
         */
        fun start(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("extra_url", url))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView() {
        // When binding is null, none of the settings or clients below are installed.
        binding?.webView?.let { webView ->
            val webSettings = webView.getSettings()
            // 启用 JavaScript
            webSettings.setJavaScriptEnabled(true)

            // 启用 DOM storage
            webSettings.setDomStorageEnabled(true)

            // 设置WebView支持缩放
            webSettings.setUseWideViewPort(true);
            // Wide viewport together with overview mode lays pages out at their full width and
            // shows them zoomed out to fit the screen.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            // 隐藏缩放控件
            webSettings.setDisplayZoomControls(false);

            // 设置 WebView 的 WebChromeClient，以便处理网页标题变化
            webView.setWebChromeClient(object : WebChromeClient() {
                // This runs whenever the loaded page reports a title, so the bar always shows the
                // latest one. A null title leaves the text empty.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // 在这里设置标题
                    binding?.layoutTitle?.actionText?.text = title
                }
            })

            // 设置 WebViewClient，以便在当前 WebView 中加载网页
            webView.setWebViewClient(UrlOverrideWebViewClient())
        }

        // 返回上一页，无法后退时关闭页面
        binding?.layoutTitle?.titleIcon?.setOnClickListener {
            if (binding?.webView?.canGoBack() == true) {
                binding?.webView?.goBack();
            } else {
                finish()
            }
        }

        // The "url" extra wins. "extra_url", the key that start() writes, is read only when "url"
        // is absent.
        var url = intent?.extras?.getString("url")
        if (url == null) {
            // 处理跳转逻辑
            url = intent?.getStringExtra("extra_url")
        }

        // A null or empty URL leaves the WebView blank.
        if (!url.isNullOrEmpty()){
            // 加载初始 URL
            binding?.webView?.loadUrl(url)
        }
    }

    override fun onDestroy() {
        binding?.webView?.let { webView ->
            // 停止加载网页
            webView.loadUrl("about:blank");
            webView.clearHistory()

            // 清除缓存
            webView.clearCache(true);

            // 销毁 WebView
            webView.destroy();
        }

        // The WebView is torn down first, so binding is used before the base class runs its own
        // teardown.
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 点击手机上的返回键，返回上一页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handled in both branches and never reaches super.onKeyDown. Only
            // other keys go on to the base class.
            if (binding?.webView?.canGoBack() == true) {
                binding?.webView?.goBack();
                return false;
            }
            finish()
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
