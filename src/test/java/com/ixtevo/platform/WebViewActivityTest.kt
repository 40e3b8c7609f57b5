/*
 * Drives WebViewActivity through Robolectric shadows. The activity is started from a plain host
 * activity with a URL and a title. The test then calls the WebView's clients by hand and checks
 * the title bar and in-page link handling. It also checks how the title-bar icon and the back key
 * step through history before the activity finishes.
 */
package com.ixtevo.platform

import android.net.Uri
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private fun open(url: String): WebViewActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WebViewActivity.start(host, url, "公告详情")
        // start only records the intent on the host; building the activity from
        // nextStartedActivity hands it the same extras.
        return Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun loadsUrlShowsTitleAndGoesBackThenCloses() {
        val activity = open("https://docs.example/wiki/document-1")
        val web = activity.binding!!.webView
        val page = shadowOf(web)
        assertEquals("https://docs.example/wiki/document-1", page.lastLoadedUrl)
        // Robolectric does not fetch pages, so the title callback is invoked directly as a loaded
        // page would.
        page.webChromeClient.onReceivedTitle(web, "隐私协议")
        assertEquals("隐私协议", activity.binding!!.layoutTitle!!.actionText.text.toString())

        // a link on the page opens in the same WebView, so back returns to the first page
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, "https://docs.example/wiki/document-2"))
        assertEquals("https://docs.example/wiki/document-2", page.lastLoadedUrl)
        // on Android 7.0 and later the request form is called: it loads the link once
        val loads = mutableListOf<String>()
        // A WebView subclass that records every loadUrl call, so the test can prove the link was
        // loaded exactly once rather than just last.
        val counting = object : WebView(activity) { override fun loadUrl(url: String) { loads += url } }
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://docs.example/wiki/document-3")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(counting, link))
        assertEquals(listOf("https://docs.example/wiki/document-3"), loads)
        // setCanGoBack fakes history: with true the icon calls goBack and keeps the activity; with
        // false the same click finishes it.
        page.setCanGoBack(true)
        activity.binding!!.layoutTitle!!.titleIcon.performClick()
        assertEquals(1, page.goBackInvocations)
        assertFalse(activity.isFinishing)
        page.setCanGoBack(false)
        activity.binding!!.layoutTitle!!.titleIcon.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backKeyFollowsHistoryThenCloses() {
        val activity = open("https://docs.example/wiki/document-3")
        val page = shadowOf(activity.binding!!.webView)
        page.setCanGoBack(true)
        // The key event is null here; only the key code is supplied.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertEquals(1, page.goBackInvocations)
        assertFalse(activity.isFinishing)
        page.setCanGoBack(false)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertTrue(activity.isFinishing)
    }
}
