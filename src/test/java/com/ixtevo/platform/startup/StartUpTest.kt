package com.ixtevo.platform.startup

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.fragment.app.DialogFragment
import com.ixtevo.platform.Backend
import com.ixtevo.platform.R
import com.ixtevo.platform.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @After
    fun restoreAnnouncedVersion() = Backend.server.setLatestVersion("2.1.0", false)

    /** Launches the splash and waits for the update dialog the stand-in's announcement brings. */
    private fun splashWithUpdate(version: String, force: Boolean): Pair<StartUpActivity, View> {
        Backend.server.setLatestVersion(version, force)
        val activity = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()
        waitFor { activity.supportFragmentManager.findFragmentByTag("update") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("update") as DialogFragment
        return activity to dialog.requireView()
    }

    @Test
    fun forcedUpdateHidesCancelAndOpensTheMakersStore() {
        ShadowBuild.setManufacturer("Xiaomi")
        val (activity, view) = splashWithUpdate("3.0.0", true)
        assertEquals(View.GONE, view.findViewById<View>(R.id.cancel).visibility)
        view.findViewById<View>(R.id.confirm).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals("com.xiaomi.market", store.`package`)
        assertEquals("market://details?id=com.ixtevo.platform", store.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTheStoreEachMakerFallsBackToTheBrowserAndWithoutOneToasts() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val (activity, view) = splashWithUpdate("3.0.0", false)
        view.findViewById<View>(R.id.confirm).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("无法打开应用市场或浏览器，请前往应用商店或应用宝进行更新", ShadowToast.getTextOfLatestToast())

        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http")
        })
        for (maker in listOf("HUAWEI", "Xiaomi", "OPPO", "vivo", "samsung")) {
            ShadowBuild.setManufacturer(maker)
            AppMarketLauncher.openMarketForDevice(activity)
            assertEquals(maker, "http://a.app.qq.com/o/simple.jsp?fromcase=70051&g_f=1182517&pkgname=com.ixtevo.platform&scenevia=XQYFX",
                shadowOf(activity).nextStartedActivity.dataString)
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }
}
