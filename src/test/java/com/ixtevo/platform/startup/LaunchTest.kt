package com.ixtevo.platform.startup

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixtevo.platform.Backend
import com.ixtevo.platform.R
import com.ixtevo.platform.main.MainActivity
import com.ixtevo.platform.main.correction.CorrectionFragment
import com.ixtevo.platform.mine.MineFragment
import com.ixtevo.platform.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher: splash -> update check at the stand-in -> main screen (or the update dialog). */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private fun launch(): StartUpActivity = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()

    private fun follow(activity: Activity): MainActivity {
        var next: android.content.Intent? = null
        waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun splashReachesMainWithCorrectionTabThenMineTab() {
        Backend.server.setLatestVersion("2.0.2", false)
        try {
            val main = follow(launch())
            waitFor { main.supportFragmentManager.fragments.any { it is CorrectionFragment && it.isResumed } }
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_profile
            waitFor { main.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } }
        } finally {
            Backend.server.setLatestVersion("2.1.0", false)
        }
    }

    @Test
    fun dueUpdateShowsTheDialogAndCancelGoesToMain() {
        Backend.server.setLatestVersion("2.1.0", false)
        val controller = Robolectric.buildActivity(StartUpActivity::class.java).setup()
        waitFor { controller.get().supportFragmentManager.findFragmentByTag("update") != null }
        val splash = controller.recreate().get() // as on rotation: no dialog is left without its text and actions
        val dialogs = { splash.supportFragmentManager.fragments.filterIsInstance<UpdateDialogFragment>() }
        waitFor { dialogs().isNotEmpty() && dialogs().all { it.content.isNotEmpty() } }
        val dialog = splash.supportFragmentManager.findFragmentByTag("update") as UpdateDialogFragment
        assertTrue(dialog.content.isNotEmpty())
        dialog.requireView().findViewById<android.view.View>(R.id.cancel).performClick()
        follow(splash)
    }
}
