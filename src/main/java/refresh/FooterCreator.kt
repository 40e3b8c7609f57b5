/*
 * The text tracks the pull cycle: a prompt while the pull is short of the threshold, a release
 * prompt past it, a loading text while working, and the prompt again on reset.
 */
package refresh

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.liaoinstan.springview.widget.SpringView

/** Load-more footer for SpringView: one line of text that follows the pull. */
class FooterCreator(private val context: Context) : SpringView.DragHander() {

    override fun getView(parent: ViewGroup): View = TextView(context).apply {
        // Converts 16 dp to pixels for top and bottom padding, so density 2.0 gives 32 px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        gravity = Gravity.CENTER
        text = "上拉加载更多"
    }

    /**
     * The view is the TextView built by getView, so the cast holds.
     */
    override fun onPull(view: View, distance: Int, pastThreshold: Boolean) {
        (view as TextView).text = if (pastThreshold) "释放加载" else "上拉加载更多"
    }

    override fun onWorking(view: View) {
        (view as TextView).text = "正在加载…"
    }

    override fun onReset(view: View) {
        (view as TextView).text = "上拉加载更多"
    }
}
