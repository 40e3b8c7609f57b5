/*
 * Walks the app's launch chain in one Robolectric test. It first reads the backend server so that
 * its base URL property is set before any activity exists. It then builds the launcher activity
 * and, up to three times, builds whichever activity the current one started. If an activity starts
 * nothing within five seconds, it prints the fragments on that screen and ends the test.
 */
package com.ixtevo.platform

import android.app.Activity
import com.ixtevo.platform.startup.StartUpActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (mvn test -Dtest=AppStart): boots PlatformApplication under
 * Robolectric against the backend stand-in, opens the launcher activity and follows the screens
 * it starts, printing each one it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        println("backend stand-in: " + Backend.server.baseUrl())
        println("application: " + RuntimeEnvironment.getApplication().javaClass.name)
        var activity: Activity = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()
        println("reached: " + activity.javaClass.simpleName)
        repeat(3) {
            var next: android.content.Intent? = null
            // runCatching swallows the timeout error from waitFor, so a screen that starts nothing
            // leaves next null instead of failing the test.
            runCatching { waitFor(5_000) { shadowOf(activity).peekNextStartedActivity()?.also { next = it } != null } }
            val intent = next ?: run {
                val dialogs = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
                println("stays on " + activity.javaClass.simpleName + " showing " + dialogs?.map { it.javaClass.simpleName })
                return
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            println("reached: " + activity.javaClass.simpleName)
        }
    }
}
