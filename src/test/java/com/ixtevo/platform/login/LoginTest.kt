/*
 * Robolectric tests of the login screen: the first-run agreement dialog and its links, the tick
 * box that gates WeChat login, the full round trip through the WeChat SDK to the main screen, and
 * the toast shown when login cannot reach the backend. The WeChat side is simulated by installing
 * a package the SDK accepts and by building the answer intent the SDK's entry handling reads,
 * checksum included, so the app's own WXEntryActivity runs unchanged. Consent lives in MMKV under
 * the key security: confirming the dialog sets it, cancelling leaves it false, and the failure
 * test sets it before opening the screen.
 */
package com.ixtevo.platform.login

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.ixtevo.lib.network.UserInfoStore
import com.ixtevo.platform.Backend
import com.ixtevo.platform.R
import com.ixtevo.platform.WebViewActivity
import com.ixtevo.platform.main.MainActivity
import com.ixtevo.platform.waitFor
import com.ixtevo.platform.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mmkv.MMKV
import header.HeaderManager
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
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Idling the main looper after setup runs posted work, such as showing the agreement dialog,
     * before a test looks for it.
     */
    private fun openLogin() = Robolectric.buildActivity(LoginActivity::class.java).setup()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Null when no fragment tagged agreement is present, for example after it was confirmed;
     * requireView throws if the fragment has no view.
     */
    private fun agreement(activity: LoginActivity) =
        (activity.supportFragmentManager.findFragmentByTag("agreement") as AgreementDialogFragment?)?.requireView()

    /** The WeChat app as the SDK checks it: package com.tencent.mm signed with the certificate the SDK expects. */
    private fun installWeChat() {
        // The SDK keeps the signature it expects in a private static field, read here by
        // reflection so the installed package passes its signature check.
        val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(cert)) })
    }

    /** WeChat's answer to the auth request, in the form the SDK's handleIntent reads. */
    private fun weChatAnswer(code: String): Intent {
        // The SDK's own toBundle writes the auth response into the extras, with errCode 0 and the
        // given code as the login code.
        val extras = Bundle().also { SendAuth.Resp().apply { errCode = 0; this.code = code; state = "firefly" }.toBundle(it) }
        val content = "weixin://sendresp?appid=" + LoginViewModel.APP_ID
        val sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT
        return Intent(app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdk)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChecksum.a(content, sdk, "com.tencent.mm"))
    }

    @Test
    fun agreeTickWeChatAuthLogsInAndOpensMain() {
        Backend.server
        // Clearing the default handler first means the crash-reporting assertion below can only
        // pass if agreeing installed a new one.
        Thread.setDefaultUncaughtExceptionHandler(null)
        installWeChat()
        val login = openLogin()
        val activity = login.get()
        // Confirming must remove the dialog and store consent as security=true.
        agreement(activity)!!.findViewById<TextView>(R.id.confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(agreement(activity))
        assertTrue(MMKV.defaultMMKV().getBoolean("security", false))
        assertTrue("crash reporting on", Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name.startsWith("com.tencent.bugly"))

        // The tick is set first; without it the WeChat button only shows a toast, as the other
        // test shows.
        activity.binding!!.selectIcon.performClick()
        activity.binding!!.wechatLoginButton.performClick()
        // The SDK launches WeChat's entry activity, so the auth request can be read from the
        // captured intent, including its userinfo scope.
        val toWeChat = shadowOf(activity).nextStartedActivity
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", toWeChat.component!!.className)
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"))

        // The app's WXEntryActivity takes the answer and starts the login screen; passing that
        // intent to login.newIntent completes the hand-off to the running screen.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer("demo")).setup().get()
        login.newIntent(shadowOf(entry).nextStartedActivity)
        var next: Intent? = null
        // nextStartedActivity pops each start it returns, so the first non-null one is kept in
        // next instead of being read a second time.
        waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(activity.isFinishing)
        // The stored user is the seeded 10001, and its token is what HeaderManager sends as the
        // Authentication header.
        val user = UserInfoStore.instance.getUserInfo()!!
        assertEquals("10001", user.userId)
        assertEquals(user.token, HeaderManager.getInstance().getHeaders()["Authentication"])
    }

    @Test
    fun agreementLinksCancelTickAndUntickedWeChat() {
        val activity = openLogin().get()
        val text = agreement(activity)!!.findViewById<TextView>(R.id.content).text as Spanned
        val b = activity.binding!!
        // Every clickable span in the dialog's text is clicked on its own, before the two link
        // views on the login screen.
        text.getSpans(0, text.length, ClickableSpan::class.java).forEach { it.onClick(b.root) }
        b.userAgreementText.performClick()
        b.privacyPolicyText.performClick()
        // generateSequence pops recorded starts until none are left, and reversed() turns the
        // popped order around before the comparison.
        val pages = generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()
        assertTrue(pages.all { it.component!!.className == WebViewActivity::class.java.name })
        val urls = pages.map { it.getStringExtra("url") }
        val agreement = "https://docs.example/wiki/user-agreement"
        val privacy = "https://docs.example/wiki/privacy-policy"
        // Four pages in all, two from the dialog's spans and two from the screen's links, each
        // pair agreement first, then privacy.
        assertEquals(listOf(agreement, privacy, agreement, privacy), urls)

        // Each tap toggles the tick, checked through the resource the icon's drawable was created
        // from.
        b.selectIcon.performClick()
        assertEquals(R.mipmap.icon_rule_select, shadowOf(b.selectIcon.drawable).createdFromResId)
        b.selectIcon.performClick()
        assertEquals(R.mipmap.icon_rule_unselect, shadowOf(b.selectIcon.drawable).createdFromResId)
        // With the tick off again, the WeChat button only shows the toast and starts nothing.
        b.wechatLoginButton.performClick()
        assertEquals("请阅读并同意《用户协议》和《隐私协议》", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Cancelling the agreement closes the login screen and leaves consent unset.
        agreement(activity)!!.findViewById<TextView>(R.id.cancel).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(MMKV.defaultMMKV().getBoolean("security", false))
    }

    @Test
    fun failedLoginSaysSo() {
        // Consent is stored before the screen is built.
        MMKV.defaultMMKV().putBoolean("security", true)
        val login = openLogin()
        // Binding port 0 and closing the socket at once yields a port that nothing listens on.
        val deadPort = ServerSocket(0).use { it.localPort }
        // The old value is restored rather than simply cleared, so a base URL another test relies
        // on is kept.
        val old = System.getProperty("fm.api.baseUrl")
        System.setProperty("fm.api.baseUrl", "http://127.0.0.1:$deadPort/")
        try {
            // A login intent with wx_response set to demo starts the login request without going
            // through the SDK.
            login.newIntent(Intent(app, LoginActivity::class.java).putExtra("wx_response", "demo"))
            waitFor { ShadowToast.getTextOfLatestToast() != null }
        } finally {
            if (old == null) System.clearProperty("fm.api.baseUrl") else System.setProperty("fm.api.baseUrl", old)
        }
        // The toast names the dead port, so the message comes from the failed connection to it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("$deadPort"))
        assertNull(shadowOf(login.get()).nextStartedActivity)
    }
}
