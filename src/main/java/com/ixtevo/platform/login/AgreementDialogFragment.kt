/*
 * Presents the agreement dialog that the login screen keeps showing until the user accepts. The
 * window is centred, sized to a share of the screen width, given a rounded background and an
 * animation. The body text gets colour spans and two clickable spans over fixed character ranges,
 * and each clickable span opens WebViewActivity with a "url" extra. Cancel dismisses and then
 * calls the listener. Confirm stores the "security" flag in the default MMKV store, asks
 * PlatformApplication to set up crash reporting, and dismisses.
 */
package com.ixtevo.platform.login

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ixtevo.platform.PlatformApplication
import com.ixtevo.platform.R
import com.ixtevo.platform.WebViewActivity
import com.tencent.mmkv.MMKV

class AgreementDialogFragment : DialogFragment() {
    /**
     * Set by newInstance; when it is null, cancel only dismisses because the call uses a safe
     * call.
     */
    var cancelClickListener: CancelClickListener? = null

    companion object {
        fun newInstance(cancelClick: CancelClickListener): AgreementDialogFragment {
            val fragment = AgreementDialogFragment()
            fragment.cancelClickListener = cancelClick
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds a plain Dialog instead of calling super, so every window setting below is applied
        // here; the view from onCreateView becomes its content.
        val dialog = Dialog(requireContext())
        dialog.window?.let { window ->
            window.setGravity(Gravity.CENTER)
            // The width is 80% of the screen width, for example 1080 px wide gives 864 px.
            val width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            val attr = window.attributes
            // Zero margins leave the window placed only by the centre gravity and the explicit
            // width.
            attr.horizontalMargin = 0f
            attr.verticalMargin = 0f
            // Writes the edited params back to the window so the margin changes take effect.
            window.attributes = attr
            window.setBackgroundDrawableResource(R.drawable.bg_white_radius_30)
            window.setWindowAnimations(R.style.BottomDialogAnimation)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Colour the rule text and make the two agreement titles clickable links
        val content = getString(R.string.app_rule_content)
        val spannableString = SpannableString(content)
        // The ranges are end-exclusive character offsets into the string resource: 0–28 and 41–end
        // in the dark colour, 28–34 and 35–41 as links, and the single character at 34 in the dark
        // colour. If the resource text changes, these offsets must move with it, and an end beyond
        // content.length makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), R.color.color_1E1F24)
            ),
            0,
            28,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(requireActivity(), WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", "https://docs.example/wiki/user-agreement")
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            },
            28,
            34,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Covers the same 28–34 range as the first clickable span, so the link text shows in the
        // accent colour.
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), R.color.color_FF8D21)
            ),
            28,
            34,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), R.color.color_1E1F24)
            ),
            34,
            35,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(requireActivity(), WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", "https://docs.example/wiki/privacy-policy")
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            },
            35,
            41,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), R.color.color_FF8D21)
            ),
            35,
            41,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), R.color.color_1E1F24)
            ),
            41,
            content.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.findViewById<TextView>(R.id.content).apply {
            text = spannableString
            // ClickableSpan taps are delivered only through a movement method; without this the
            // links would be drawn but would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }
        val cancel: TextView = view.findViewById(R.id.cancel)
        val confirm: TextView = view.findViewById(R.id.confirm)
        cancel.setOnClickListener {
            // Dismisses before calling back; in LoginActivity the callback finishes the activity.
            // The state-loss variant does not throw if the host has already saved its state.
            dismissAllowingStateLoss()
            cancelClickListener?.cancel()
        }
        confirm.setOnClickListener {
            // Remember that the user accepted the agreement
            MMKV.defaultMMKV().putBoolean("security", true)
            try {
                val app = requireActivity().application
                // Crash reporting is set up only when the application is a PlatformApplication.
                // Any exception is caught, so the dismissal below still runs.
                if (app is PlatformApplication) {
                    app.setupCrashReporting()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            dismissAllowingStateLoss()
        }
    }
}
