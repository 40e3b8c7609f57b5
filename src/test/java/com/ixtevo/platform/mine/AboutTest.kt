/*
 * Robolectric tests for the About screen. They cover the version label and the three items that
 * open WebViewActivity with a url extra. They also cover a hidden developer entry: eight quick
 * taps on the content view register an accelerometer listener, and a shake then opens
 * DeveloperActivity. open() adds a shadow accelerometer before the activity is built, shake()
 * feeds two samples through the shadow SensorManager, and the tests read started intents and
 * listener registration from Robolectric shadows.
 */
package com.ixtevo.platform.mine

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import com.ixtevo.platform.WebViewActivity
import com.ixtevo.platform.developer.DeveloperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AboutTest {

    /** The About screen on a phone with an accelerometer. */
    private fun open(): Triple<AboutActivity, SensorManager, Sensor> {
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The sensor is added to the application's SensorManager before setup(), so it is already
        // present when the activity builds and looks for an accelerometer.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)).addSensor(sensor)
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        return Triple(activity, activity.getSystemService(SensorManager::class.java), sensor)
    }

    /** Two accelerometer samples 150 ms apart: at rest, then a hard swing. */
    private fun shake(sensors: SensorManager, sensor: Sensor) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(0f, 0f, 9.8f)).build())
        // Thread.sleep spends real time between the two samples; idling the paused main looper
        // would move only the Robolectric clock.
        Thread.sleep(150)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(30f, 30f, -20f)).build())
    }

    /**
     * Clicks land on the android.R.id.content container, not on any single item of the screen.
     */
    private fun tap(activity: AboutActivity, times: Int) =
        repeat(times) { activity.findViewById<View>(android.R.id.content).performClick() }

    @Test
    fun versionLinksAndHiddenDeveloperEntry() {
        val (activity, sensors, sensor) = open()
        assertEquals("v2.0.2", activity.binding!!.versionText.text.toString())
        val b = activity.binding!!
        // Each click is followed at once by nextStartedActivity, which takes that intent off the
        // shadow's queue, so the list holds the three intents in click order.
        val pages = listOf(b.privacyPolicyItem, b.userAgreementItem, b.feedbackItem).map { it.performClick(); shadowOf(activity).nextStartedActivity }
        assertTrue(pages.all { it.component!!.className == WebViewActivity::class.java.name })
        assertEquals(listOf("https://docs.example/wiki/document-1", "https://docs.example/wiki/document-2",
            "https://docs.example/share/base/form/form-1"), pages.map { it.getStringExtra("url") })

        // Eight taps register the shake listener, and the shake right after them starts the
        // developer screen.
        tap(activity, 8)
        shake(sensors, sensor)
        assertEquals(DeveloperActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // hasListener is checked for the activity object itself, so this shows the activity
        // unregistered once it started DeveloperActivity.
        assertFalse("sensor released after opening", shadowOf(sensors).hasListener(activity))
    }

    @Test
    fun shakeCountsOnlyAfterEightQuickTapsWithinThirtySeconds() {
        val (activity, sensors, sensor) = open()
        val looper = shadowOf(Looper.getMainLooper())
        // Seven taps are one short of eight, so no listener is registered and the shake below
        // starts nothing.
        tap(activity, 7)
        assertFalse(shadowOf(sensors).hasListener(activity))
        shake(sensors, sensor)
        assertNull(shadowOf(activity).nextStartedActivity)

        looper.idleFor(Duration.ofSeconds(6)) // a pause over 5 s starts the count again
        tap(activity, 1)
        assertFalse(shadowOf(sensors).hasListener(activity))
        // After the reset, the single tap above counts as the first of a new run, so seven more
        // make eight and register the listener.
        tap(activity, 7)
        assertTrue(shadowOf(sensors).hasListener(activity))

        looper.idleFor(Duration.ofSeconds(31)) // armed for 30 s only
        // Past the 30 s window the listener is gone, so the shake that follows starts no activity.
        assertFalse(shadowOf(sensors).hasListener(activity))
        shake(sensors, sensor)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
