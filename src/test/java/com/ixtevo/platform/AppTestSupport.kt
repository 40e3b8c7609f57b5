package com.ixtevo.platform

import android.os.Looper
import backend.BackendStandIn
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once per test JVM; the app is pointed at it through fm.api.baseUrl. */
object Backend {
    val server: BackendStandIn by lazy {
        BackendStandIn.start(0).also { System.setProperty("fm.api.baseUrl", it.baseUrl()) }
    }
}

/** Runs the main looper until [done] holds (network answers arrive on OkHttp threads). */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
        Thread.sleep(10)
    }
}
