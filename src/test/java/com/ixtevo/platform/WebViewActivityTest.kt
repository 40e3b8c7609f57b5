package com.ixtevo.platform

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun loadsUrlShowsTitleAndGoesBackThenCloses() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, WebViewActivity::class.java).putExtra("url", "https://docs.example/wiki/document-1")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = activity.binding!!.webView
        val page = shadowOf(web)
        assertEquals("https://docs.example/wiki/document-1", page.lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)

        page.webChromeClient.onReceivedTitle(web, "隐私协议")
        assertEquals("隐私协议", activity.binding!!.layoutTitle!!.actionText.text.toString())

        // a link on the page opens in the same WebView, so back returns to the first page
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, "https://docs.example/wiki/document-2"))
        assertEquals("https://docs.example/wiki/document-2", page.lastLoadedUrl)
        page.setCanGoBack(true)
        activity.binding!!.layoutTitle!!.titleIcon.performClick()
        assertEquals(1, page.goBackInvocations)
        assertFalse(activity.isFinishing)
        page.setCanGoBack(false)
        activity.binding!!.layoutTitle!!.titleIcon.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startTakesTheExtraUrlAndBackKeyFollowsHistory() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WebViewActivity.start(host, "https://docs.example/wiki/document-3", "公告详情")
        val started = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        val page = shadowOf(activity.binding!!.webView)
        assertEquals("https://docs.example/wiki/document-3", page.lastLoadedUrl)
        page.setCanGoBack(true)
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null)
        assertEquals(1, page.goBackInvocations)
        assertFalse(activity.isFinishing)
        page.setCanGoBack(false)
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null)
        assertTrue(activity.isFinishing)
    }
}
