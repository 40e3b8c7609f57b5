/*
 * Shows an HTML text in a scroll view with an annotation overlay on top, and switches between a
 * text mode and an annotation mode. The views are looked up first, then set to text mode, then
 * tied to the scroll view; every later call depends on those lateinit references being set. State
 * comes from an activity-scoped CorrectDetailViewModel: the reading mode drives the mode switch,
 * and the pen colour, undo, redo and clear requests are passed on to the annotation view.
 */
package com.ixtevo.platform.correct

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixtevo.platform.R
import org.sufficientlysecure.htmltextview.HtmlTextView
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

class CanvasFragment : Fragment(R.layout.fragment_text_viewer) {
    private lateinit var viewModel: CorrectDetailViewModel
    private lateinit var textScrollView: NestedScrollView
    private lateinit var annotationView: AnnotationView
    private lateinit var customScrollbar: CustomScrollbar
    // Kept in the arguments, so a fragment recreated by the system shows the same text.
    var backGroundText: String
        get() = arguments?.getString("backGroundText").orEmpty()
        set(value) { arguments = bundleOf("backGroundText" to value) }
    private var textMode = true  // 默认文本模式

    companion object {
        /**
         * Stores the text through the backGroundText setter, which replaces the whole arguments
         * bundle.
         */
        fun newInstance(backGroundText: String): CanvasFragment {
            val fragment = CanvasFragment()
            fragment.backGroundText = backGroundText
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment and the parent screen share one instance and
        // its LiveData.
        viewModel = ViewModelProvider(requireActivity()).get(CorrectDetailViewModel::class.java)
        // 获取 textScrollView、annotationView 和 customScrollbar 的引用
        textScrollView = view.findViewById(R.id.text_scrollview)
        annotationView = view.findViewById(R.id.annotation_view)
        customScrollbar = view.findViewById(R.id.custom_scrollbar)
        // Must run after the lookups above because setReadingMode touches those lateinit views;
        // the fragment starts in text mode until readingMode emits.
        setReadingMode(true)
        // 加载文本
        val htmlTextView = view.findViewById<HtmlTextView>(R.id.textView)
        // HtmlHttpImageGetter fetches images referenced in the HTML and puts them into this same
        // view.
        htmlTextView.setHtml(backGroundText, HtmlHttpImageGetter(htmlTextView))
        // 设置自定义滚动条
        customScrollbar.setScrollView(textScrollView)
        // 将 textScrollView 传递给 annotationView
        annotationView.setScrollView(textScrollView)
        viewModel.readingMode.observe(viewLifecycleOwner) {
            setReadingMode(it)
        }
        // Observed with the parent fragment's view lifecycle, not this fragment's own.
        viewModel.penColorIndex.observe(requireParentFragment().viewLifecycleOwner) {
            annotationView.setPaintColorIndex(it)
        }
        viewModel.undoRequest.observe(requireParentFragment().viewLifecycleOwner) {
            // Only a resumed fragment acts, so other instances observing the same activity-scoped
            // view model leave their strokes alone.
            if (isResumed) {
                annotationView.undo()
            }
        }
        viewModel.redoRequest.observe(requireParentFragment().viewLifecycleOwner) {
            if (isResumed) {
                annotationView.redo()
            }
        }
        viewModel.clearRequest.observe(requireParentFragment().viewLifecycleOwner) {
            if (isResumed) {
                annotationView.clearStrokes()
            }
        }
    }

    // 方法：切换阅读模式
    fun setReadingMode(isTextMode: Boolean) {
        // Text mode enables nested scrolling and disables the annotation view; annotation mode
        // does the reverse and shows the custom scrollbar.
        if (isTextMode) {
            // 文本模式
            textMode = true
            textScrollView.isNestedScrollingEnabled = true
            annotationView.isEnabled = false
            customScrollbar.visibility = View.GONE
        } else {
            // 批注模式
            textMode = false
            textScrollView.isNestedScrollingEnabled = false
            annotationView.isEnabled = true
            customScrollbar.visibility = View.VISIBLE
        }
    }
}
