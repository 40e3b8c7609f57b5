/*
 * Exercises the correction screens against the backend server under Robolectric. This covers the
 * paper and question lists reached from MainActivity's correction tab, with their pull-to-refresh,
 * paging and filter dialog. It also covers CorrectDetailActivity: its material and question
 * pagers, annotation pens, custom scrollbar, answer dialog with camera and crop, and activity
 * recreation. Small helpers find TextViews by text, follow started activities, fake drags, and
 * record what a view draws into a Canvas subclass. Waits pair waitFor with frames, because answers
 * arrive on network threads and list layout needs the looper clock to advance.
 */
package com.ixtevo.platform.correct

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixtevo.lib.network.api.SimpleAnswerApi
import com.ixtevo.platform.Backend
import com.ixtevo.platform.R
import com.ixtevo.platform.login.LoginViewModel
import com.ixtevo.platform.main.MainActivity
import com.ixtevo.platform.main.correction.CascadeFilterDialogFragment
import com.ixtevo.platform.waitFor
import com.yalantis.ucrop.UCropActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CorrectionFlowTest {

    @Before
    fun backend() {
        // Reading the lazy server starts it and sets the base URL property before any activity
        // makes a request.
        Backend.server
    }

    /** Lets the frames run (layout of lists after their data changed). */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Starts MainActivity, clicks a header button of the correction tab and opens what it starts. */
    private fun fromHeader(buttonId: Int): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var button: View? = null
        // The header button exists only once the tab's content is laid out, so the lookup repeats
        // with frames until it is found.
        waitFor { frames(); main.findViewById<View>(buttonId)?.also { button = it } != null }
        button!!.performClick()
        return follow(main)
    }

    private fun follow(from: Activity): Activity {
        // nextStartedActivity removes the intent it returns, so each call moves on to the next
        // activity that was started.
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Depth-first search for the first TextView whose trimmed text equals text, so labels with
     * surrounding spaces still match.
     */
    private fun View.withText(text: String): TextView? = when {
        this is TextView && this.text.toString().trim() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Repeats the search every frame until the text is on screen, and fails after waitFor's
     * default of 10 seconds.
     */
    private fun Activity.await(text: String): TextView {
        var found: TextView? = null
        waitFor { frames(); window.decorView.withText(text)?.also { found = it } != null }
        return found!!
    }

    private fun detailController(paperId: Long, name: String) = Robolectric.buildActivity(
        CorrectDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CorrectDetailActivity::class.java)
            .putExtra("papersName", name).putExtra("paperId", paperId)
    ).setup()

    private fun detail(paperId: Long, name: String): FragmentActivity = detailController(paperId, name).get()

    private fun FragmentActivity.dialog(tag: String): DialogFragment? =
        supportFragmentManager.findFragmentByTag(tag) as? DialogFragment

    /**
     * Fakes a vertical drag from the view's middle: down, a move by a third of dy, a move by the
     * full dy, then up (actions 0, 2, 2, 1). A negative dy drags up to load more, as at the list's
     * end; a positive dy drags down to refresh, as at its top.
     */
    private fun View.pull(dy: Float) {
        val y = height / 2f
        for ((action, to) in listOf(0 to y, 2 to y + dy / 3, 2 to y + dy, 1 to y + dy)) {
            dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, to, 0))
        }
        frames()
    }

    private fun RecyclerView.count() = adapter!!.itemCount

    @Test
    fun setQuestionCorrection() {
        val set = fromHeader(R.id.ll_set_correction)
        val papers = set.findViewById<RecyclerView>(R.id.papers)
        val spring = set.findViewById<View>(R.id.springView)
        assertEquals(set.getColor(R.color.color_FF8D21), set.await("国考").currentTextColor)
        waitFor { frames(); papers.count() == 10 }
        papers.scrollToPosition(9)
        frames()
        // After scrolling to row 9, the upward pull loads the next page, and the one extra paper
        // makes 11.
        spring.pull(-600f)
        waitFor { frames(); papers.count() == 11 }
        papers.scrollToPosition(0)
        frames()
        // The downward pull at the top refreshes, so the list drops back to a first page of 10.
        spring.pull(600f)
        waitFor { frames(); papers.count() == 10 }
        // Picking 广东 filters the list before the paper row is tapped.
        set.await("广东").performClick()
        (set.await("2024年广东省公务员考试《申论》真题（县镇级）").parent as View).performClick()
        val detail = shadowOf(set).nextStartedActivity
        assertEquals(CorrectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(2003L, detail.getLongExtra("paperId", 0))
        assertEquals("2024年广东省公务员考试《申论》真题（县镇级）", detail.getStringExtra("papersName"))
    }

    @Test
    fun singleQuestionCorrection() {
        val single = fromHeader(R.id.ll_single_correction)
        val list = single.findViewById<ExpandableListView>(R.id.expandableListView)
        // The expand icon sits in the same row as the group title, so it is reached through the
        // title's parent.
        fun stateIcon(group: String) = (single.await(group).parent as View).findViewById<View>(R.id.list_state)
        stateIcon("单一题").performClick()
        frames()
        assertTrue(list.isGroupExpanded(0))
        // Opening a second group collapses the first, so only one group stays expanded.
        stateIcon("公文写作题").performClick()
        frames()
        assertFalse(list.isGroupExpanded(0))
        assertTrue(list.isGroupExpanded(1))
        (single.await("倡议书").parent as View).performClick()
        val questions = shadowOf(single).nextStartedActivity
        assertEquals(QuestionDetailActivity::class.java.name, questions.component!!.className)
        assertEquals("倡议书", questions.getStringExtra("title"))
        assertEquals("4202", questions.getStringExtra("id"))
        assertEquals(12, questions.getIntExtra("type", 0))
    }

    @Test
    fun questionList() {
        val single = fromHeader(R.id.ll_single_correction)
        (single.await("单一题").parent as View).performClick()
        val questions = follow(single) as FragmentActivity
        val recycler = questions.findViewById<RecyclerView>(R.id.recycler)
        // The row is the title's parent; the paper name, difficulty, type and category labels must
        // all be inside it.
        val row = questions.await("根据“给定资料1”，概括达兴村发生了哪些变化。（15分）").parent as View
        for (text in listOf("2024年国家公务员考试《申论》真题（副省级）", "难度·4", "单一题", "概括类")) {
            assertTrue(text, row.withText(text) != null)
        }
        assertEquals(10, recycler.count())
        recycler.scrollToPosition(9)
        frames()
        // Pulling up at the end appends the second page, which holds 2 more questions.
        questions.findViewById<View>(R.id.springView).pull(-600f)
        waitFor { frames(); recycler.count() == 12 }

        // Tapping the title opens CascadeFilterDialogFragment; choosing 广东 and confirming leaves a
        // single question.
        questions.findViewById<View>(R.id.title_text).performClick()
        frames()
        val filter = questions.supportFragmentManager.fragments.filterIsInstance<CascadeFilterDialogFragment>().single()
        var option: TextView? = null
        // The dialog's options load asynchronously, so its view is searched again on every frame.
        waitFor { frames(); filter.view?.withText("广东")?.also { option = it } != null }
        option!!.performClick()
        filter.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { frames(); recycler.count() == 1 }
        (questions.await("根据“给定资料1”，分析该镇老旧小区改造取得成效的原因。（15分）").parent as View).performClick()
        val detail = shadowOf(questions).nextStartedActivity
        assertEquals(CorrectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(2003L, detail.getLongExtra("paperId", 0))
        assertEquals("2024年广东省公务员考试《申论》真题（县镇级）", detail.getStringExtra("papersName"))
    }

    /** Records what a view draws: the colour of each path, the last translation, the thumb's top. */
    private class Recorder : Canvas() {
        val colors = mutableListOf<Int>()
        var shift = 0f
        var thumbTop = -1f
        /**
         * Only the colour is kept, one entry per path in draw order, which is what the pen-order
         * checks compare.
         */
        override fun drawPath(path: Path, paint: Paint) {
            colors += paint.color
        }

        /**
         * Keeps only dy, so shift is the vertical offset of the last translate call.
         */
        override fun translate(dx: Float, dy: Float) {
            shift = dy
        }

        /**
         * The scrollbar thumb is drawn as a bitmap, and its destination top gives the thumb's
         * position.
         */
        override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) {
            thumbTop = dst.top.toFloat()
        }
    }

    private fun View.recorded() = Recorder().also { draw(it) }

    /**
     * Each point is an action and a y; x moves with y, so consecutive points differ on both axes.
     */
    private fun View.touch(vararg points: Pair<Int, Float>) = points.forEach { (action, y) ->
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f + y, y, 0))
    }

    /**
     * A short stroke: down at y, a move 20 pixels lower, then up there.
     */
    private fun View.stroke(y: Float) = touch(0 to y, 2 to y + 20, 1 to y + 20)

    /**
     * single fails unless the activity holds exactly one material pager fragment and one question
     * pager fragment.
     */
    private fun FragmentActivity.pagers() = supportFragmentManager.fragments.let {
        it.filterIsInstance<MaterialDetailFragment>().single() to it.filterIsInstance<QueDetailFragment>().single()
    }

    /** The page the pager of [parent] shows. */
    private fun page(parent: Fragment): View =
        parent.childFragmentManager.fragments.filterIsInstance<CanvasFragment>().first { it.isResumed }.requireView()

    @Test
    fun correctDetail() {
        val detail = detail(2001L, "2024年国家公务员考试《申论》真题（副省级）")
        assertEquals("2024年国家公务员考试《申论》真题（副省级）", detail.findViewById<TextView>(R.id.paper_name).text)
        // Waiting for the first material text shows that the paper has loaded.
        detail.await("达兴村地处山区，过去交通不便，村民外出务工多。近年来，村里修通了公路，成立了合作社，发展特色种植和乡村旅游，村民收入明显提高。")
        val (material, question) = detail.pagers()
        assertTrue(!material.isHidden && question.isHidden)
        (detail.await("资料2").parent.parent as View).performClick()
        frames()
        val second = "某市推行“网格化”基层治理，将社区划分为若干网格，由网格员负责走访、收集诉求、调解矛盾，但也出现了网格员任务过重、考核过多等问题。"
        // Tapping the 资料2 tab moves the material pager to the page that shows the second text.
        assertTrue(page(material).withText(second) != null)
        detail.findViewById<View>(R.id.question).performClick()
        detail.await("根据“给定资料1”，概括达兴村发生了哪些变化。（15分）")
        assertTrue(material.isHidden && !question.isHidden)
        val time = detail.findViewById<TextView>(R.id.count_down_time)
        waitFor { frames(); time.text == "00:01" }
        // Back shows a confirmation dialog tagged tip instead of finishing; only that dialog's
        // confirm button closes the activity.
        detail.onBackPressed()
        frames()
        assertFalse(detail.isFinishing)
        detail.dialog("tip")!!.requireView().findViewById<View>(R.id.confirm).performClick()
        assertTrue(detail.isFinishing)
    }

    /** Pens, undo / redo / clear on the visible page only (AnnotationView), and the scrollbar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the scroll thumb is an image, whose place only real drawing shows
    fun annotationAndScrollbar() {
        val detail = detail(2001L, "2024年国家公务员考试《申论》真题（副省级）")
        detail.await("资料1")
        val (material, question) = detail.pagers()
        // The annotation button hides the answer area and shows the pen palette.
        detail.findViewById<View>(R.id.annotation).performClick()
        frames()
        assertEquals(View.GONE, detail.findViewById<View>(R.id.answer_area).visibility)
        assertEquals(View.VISIBLE, (detail.findViewById<View>(R.id.canvas_red).parent as View).visibility)
        val materialPen = page(material).findViewById<AnnotationView>(R.id.annotation_view)
        // One stroke on the material page, used later to check that clean touches only the
        // question page.
        materialPen.stroke(50f)
        detail.findViewById<View>(R.id.question).performClick()
        detail.await("问题1")
        val view = page(question)
        val pen = view.findViewById<AnnotationView>(R.id.annotation_view)
        // The pen colour is chosen before each stroke: blue, yellow and red, at different heights.
        for ((button, y) in listOf(R.id.canvas_blue to 40f, R.id.canvas_yellow to 80f, R.id.canvas_red to 120f)) {
            detail.findViewById<View>(button).performClick()
            frames()
            pen.stroke(y)
        }
        // paletteColors is ordered red, blue, yellow, while the strokes were drawn blue, yellow,
        // red.
        val (red, blue, yellow) = pen.paletteColors
        assertEquals(listOf(blue, yellow, red), pen.recorded().colors)
        fun tool(id: Int) = detail.findViewById<View>(id).performClick().also { frames() }
        // backward undoes the last stroke; the second forward finds nothing left to redo, so the
        // three strokes come back once.
        tool(R.id.backward)
        assertEquals(listOf(blue, yellow), pen.recorded().colors)
        tool(R.id.forward)
        tool(R.id.forward)
        assertEquals(listOf(blue, yellow, red), pen.recorded().colors)
        // clean empties the question page, while the material page keeps its single stroke.
        tool(R.id.clean)
        assertEquals(emptyList<Int>(), pen.recorded().colors)
        assertEquals(1, materialPen.recorded().colors.size)

        pen.stroke(40f)
        val scroll = view.findViewById<NestedScrollView>(R.id.text_scrollview)
        val bar = view.findViewById<CustomScrollbar>(R.id.custom_scrollbar)
        // Text four times the viewport height gives a scroll range of three viewports; for
        // example, a 500-pixel viewport scrolls 1500.
        view.findViewById<TextView>(R.id.textView).minHeight = 4 * scroll.height
        frames()
        val max = 3 * scroll.height
        val track = bar.height - 210
        // Halfway through the scroll range, the thumb top sits at half of the track, within 1
        // pixel; for example, a 400 track gives 200.
        scroll.scrollTo(0, max / 2)
        assertEquals(track / 2f, bar.recorded().thumbTop, 1f)
        // The pen layer is translated up by the scroll offset, so strokes stay on the text they
        // were drawn over.
        assertEquals(-max / 2f, pen.recorded().shift)
        // Pressing and dragging at the bar's bottom edge scrolls to the end and puts the thumb at
        // the end of the track.
        bar.touch(0 to bar.height.toFloat(), 2 to bar.height.toFloat(), 1 to bar.height.toFloat())
        assertEquals(max, scroll.scrollY)
        assertEquals(track.toFloat(), bar.recorded().thumbTop)
    }

    @Test
    fun answerDialog() {
        // Logs in as demo through LoginViewModel and waits for success before the screen opens.
        val login = LoginViewModel()
        login.login("demo")
        waitFor { login.loginSuccess.value == true }
        // Granting the camera permission up front lets the camera button start the capture intent
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val detail = detail(2001L, "2024年国家公务员考试《申论》真题（副省级）")
        detail.await("问题1")
        detail.findViewById<View>(R.id.answer).performClick()
        frames()
        val answer = detail.dialog("answer")!!.requireView()
        assertEquals("问题1", answer.findViewById<TextView>(R.id.title).text)
        answer.findViewById<View>(R.id.submit).performClick()
        frames()
        assertTrue(detail.dialog("submit") == null)
        val text = answer.findViewById<EditText>(R.id.answer_text)
        text.setText("交通便利")
        // The counter shows the characters typed out of a limit of 200: 交通便利 counts as 4.
        assertEquals("4/200", answer.findViewById<TextView>(R.id.text_input_counter).text.toString())
        // The question button inside the dialog shows the question pager while the answer sheet
        // stays open.
        answer.findViewById<View>(R.id.question).performClick()
        frames()
        assertFalse(detail.pagers().second.isHidden)

        answer.findViewById<View>(R.id.camera).performClick()
        frames()
        val camera = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera app writes its JPEG to the uri it was given and answers RESULT_OK.
        val uri = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The shadow content resolver has no storage, so the written JPEG is kept in memory and
        // read back through the supplier for the same uri.
        val stored = ByteArrayOutputStream()
        shadowOf(detail.contentResolver).registerOutputStream(uri, stored)
        shadowOf(detail.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(stored.toByteArray()) }
        detail.contentResolver.openOutputStream(uri)!!.use {
            ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it)
        }
        // An OK result with an empty intent makes the activity start the crop step on the captured
        // image.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, Intent())
        frames()
        val crop = shadowOf(detail).nextStartedActivityForResult.intent
        // UCropActivity runs for real on the crop intent and its result is handed back;
        // afterwards, the recognised text fills the answer field.
        val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get())
        shadowOf(detail).receiveResult(crop, cropper.resultCode, cropper.resultIntent)
        waitFor { frames(); text.text.startsWith("图片识别文本：共") }

        val content = "一是修通公路，交通便利；二是成立合作社，发展种植和旅游；三是村民收入提高。"
        text.setText(content)
        answer.findViewById<View>(R.id.submit).performClick()
        frames()
        // Confirming the submit dialog sends the answer; the answer sheet closes and a submitTip
        // dialog reports the score.
        detail.dialog("submit")!!.requireView().findViewById<View>(R.id.confirm).performClick()
        waitFor { frames(); detail.dialog("submitTip") != null }
        assertTrue(detail.dialog("answer") == null)
        val tip = detail.dialog("submitTip")!!.requireView().findViewById<TextView>(R.id.content).text
        assertTrue(tip.toString(), tip.startsWith("提交成功！本题得分"))
        // The newest history entry of type 12 must be this answer: question 3001, with the typed
        // text's length as its word count.
        val newest = runBlocking { SimpleAnswerApi.getAnswerHistory(type = 12) }.data!!.list!!.first()
        assertEquals(3001L, newest.queId)
        assertEquals(content.length, newest.wordCount)
    }

    /** Activity recreation keeps one fragment of each kind, the pages' text, and closes the answer sheet;
     *  the pagers still follow the view model after their views are made again. */
    @Test
    fun recreation() {
        val controller = detailController(2001L, "2024年国家公务员考试《申论》真题（副省级）")
        controller.get().await("资料1")
        controller.get().findViewById<View>(R.id.answer).performClick()
        frames()
        // recreate destroys and rebuilds the activity, restoring its fragments from saved state.
        val detail = controller.recreate().get()
        frames()
        assertTrue(detail.dialog("answer") == null)
        val pagers = detail.pagers().toList()
        // Each restored material page must show its text again rather than an empty view.
        for (page in pagers[0].childFragmentManager.fragments) {
            assertTrue(page.requireView().findViewById<TextView>(R.id.textView).text.isNotEmpty())
        }
        // Detaching and attaching each pager rebuilds its view while the fragment itself lives on.
        for (pager in pagers) {
            detail.supportFragmentManager.beginTransaction().detach(pager).commitNow()
            detail.supportFragmentManager.beginTransaction().attach(pager).commitNow()
        }
        // Annotation mode must still turn off swiping in both rebuilt pagers, which shows that
        // they observe the view model again.
        detail.findViewById<View>(R.id.annotation).performClick()
        frames()
        for (pager in pagers) assertFalse(pager.requireView().findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled)
    }
}
