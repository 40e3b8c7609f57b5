package com.ixtevo.platform.mine

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ixtevo.platform.Backend
import com.ixtevo.platform.login.LoginViewModel
import com.ixtevo.platform.main.MainActivity
import com.ixtevo.platform.waitFor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Logs in the way the app does (stand-in code "demo" is the seeded user 10001). */
fun loginAs(code: String = "demo") {
    Backend.server
    val vm = LoginViewModel()
    vm.login(code)
    waitFor { vm.loginSuccess.value == true }
}

/** Opens the activity [from] started last (startActivity is only recorded under Robolectric). */
fun follow(from: Activity): FragmentActivity {
    val intent = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** MainActivity with the mine tab (pager page 1) shown through the bottom navigation. */
fun mainOnMineTab(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<android.view.View>(com.ixtevo.platform.R.id.nav_profile).performClick()
    waitFor { main.findViewById<android.view.View>(com.ixtevo.platform.R.id.tv_name) != null }
    return main
}

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
