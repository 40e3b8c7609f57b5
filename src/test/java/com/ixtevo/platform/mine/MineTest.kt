/*
 * Robolectric tests for the mine tab of MainActivity after a login through loginAs. They cover the
 * stored user's name and id, the avatar, copying the name, the placeholder toasts, the pages the
 * items open, and how logout and log-off end the session. Both tests reach the tab through
 * mainOnMineTab and rely on click idling the main looper, so toasts and started intents are
 * recorded before they are read.
 */
package com.ixtevo.platform.mine

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.ixtevo.lib.network.UserInfoStore
import com.ixtevo.platform.R
import com.ixtevo.platform.WebViewActivity
import com.ixtevo.platform.collect.MyCollectActivity
import com.ixtevo.platform.login.LoginActivity
import com.ixtevo.platform.waitFor
import header.HeaderManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Test
    fun mineTabShowsStoredUserAndOpensItsPages() {
        loginAs("demo")
        val main = mainOnMineTab()
        // The second label is expected to show the seeded user's id, 10001.
        assertEquals(listOf("备考小白", "10001"), listOf(main.textOf(R.id.tv_name), main.textOf(R.id.tv_maxim)))
        waitFor { main.findViewById<ImageView>(R.id.iv_avatar).drawable is BitmapDrawable } // the stand-in's avatar

        main.click(R.id.copy)
        assertEquals("备考小白", main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("文本已复制", ShadowToast.getTextOfLatestToast())
        for (id in listOf(R.id.my_course, R.id.my_order, R.id.feedback)) {
            // Clearing the latest toast makes each id prove it shows its own toast; without it the
            // previous one would still match.
            ShadowToast.reset()
            main.click(id)
            assertEquals("敬请期待", ShadowToast.getTextOfLatestToast())
        }
        // map keeps click order, so opened[1] is the intent started by R.id.service.
        val opened = listOf(R.id.my_collect, R.id.service, R.id.about).map { main.click(it); shadowOf(main).nextStartedActivity }
        assertEquals(listOf(MyCollectActivity::class.java, WebViewActivity::class.java, AboutActivity::class.java).map { it.name },
            opened.map { it.component!!.className })
        assertEquals("https://wiki.example/wiki/document-3", opened[1].getStringExtra("url"))
    }

    @Test
    fun logoutAndLogOffClearUserAndTokenAndOpenLogin() {
        // Each pass logs in again and builds a fresh MainActivity, because the previous pass
        // cleared the stored user.
        for ((id, toast) in listOf(R.id.logout to "已退出登录", R.id.logoff to "已注销")) {
            loginAs("demo")
            val main = mainOnMineTab()
            main.click(id)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertNull(UserInfoStore.instance.getUserInfo())
            assertNull("the header token goes with the user", HeaderManager.getInstance().token)
            val login = shadowOf(main).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, login.component!!.className)
            assertTrue(main.isFinishing)
            // Only log-off starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK; logout leaves it
            // off, while both finish the main screen.
            assertEquals(id == R.id.logoff, login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        }
    }
}
