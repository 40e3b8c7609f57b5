package com.ixtevo.platform.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ixtevo.platform.Backend
import com.ixtevo.platform.R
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

/** MainActivity with the mine tab (pager page 1) chosen in the bottom navigation. */
fun mainOnMineTab(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.click(R.id.nav_profile)
    waitFor { main.findViewById<View>(R.id.tv_name) != null }
    return main
}

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun View.textOf(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()
fun View.click(id: Int) { findViewById<View>(id).performClick(); idleFor(0) }
fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idleFor(0) }
fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }
fun FragmentActivity.dialogView(tag: String) = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
