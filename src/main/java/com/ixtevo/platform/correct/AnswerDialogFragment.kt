/*
 * Shows a bottom sheet where an answer is typed or filled in from recognized text, and hands it to
 * a submit callback after confirmation. The sheet shares an activity-scoped
 * CorrectDetailViewModel. Its materialSelected value drives which of two tabs is highlighted, and
 * its ocrText value overwrites the answer field. The camera button only invokes the caller's OCR
 * callback; the recognized text comes back through the view model. The title and callbacks are set
 * by newInstance before the fragment is shown.
 */
package com.ixtevo.platform.correct

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.ixtevo.platform.R
import com.ixtevo.platform.utils.NormalTipDialogFragment

class AnswerDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity, so the activity and this sheet observe the same LiveData instances.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[CorrectDetailViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog sits at the bottom of the screen, full width and as tall as its content.
        return Dialog(requireContext(), R.style.FullScreenDialog).apply {
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                setBackgroundDrawableResource(R.drawable.bg_white_top_radius_15)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_answer, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Width and height are set again each time the dialog starts, on top of the layout given
        // in onCreateDialog.
        dialog?.window?.apply {
            val attributes = attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            setAttributes(attributes)
        }

    }

    private fun onMaterialClick(view: View) {
        // postValue delivers the change on the main thread, where the observer in onViewCreated
        // restyles both tabs.
        viewModel.materialSelected.postValue(true)
    }

    private fun onQuestionClick(view: View) {
        viewModel.materialSelected.postValue(false)
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSubmitClick(answerText: EditText, view: View) {
        // Empty answers are ignored without feedback; text made only of spaces still passes.
        if (answerText.text.toString().isEmpty()) {
            return
        }

        // The text is read again when the user confirms, so it is whatever the field holds at that
        // moment; the confirmation is shown through the activity's fragment manager.
        NormalTipDialogFragment.newInstance("提交答案", "确认提交答案？交卷后将无法修改") {
            submitCallback?.invoke(answerText.text.toString())
        }.show(requireActivity().supportFragmentManager, "submit")
    }

    private fun onCameraClick(view: View) {
        ocrCallback?.invoke()
    }

    private var title = ""
    private var submitCallback: ((String) -> Unit)? = null
    private var ocrCallback: (() -> Unit)? = null

    /**
     * Title and callbacks live only in fields, not in arguments, so a fragment recreated by the
     * system would have an empty title and null callbacks; onViewCreated closes such a sheet.
     */
    companion object {
        fun newInstance(
            title: String,
            ocr: (() -> Unit),
            submit: ((String) -> Unit)
        ): AnswerDialogFragment {
            return AnswerDialogFragment().apply {
                this.title = title
                this.ocrCallback = ocr
                this.submitCallback = submit
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated sheet has lost its title and callbacks, so it closes; the answer button
        // opens a new one.
        if (savedInstanceState != null) return dismissAllowingStateLoss()

        val materialTV = view.findViewById<TextView>(R.id.material)
        val questionTV = view.findViewById<TextView>(R.id.question)
        val answerText = view.findViewById<EditText>(R.id.answer_text)
        val counterTV = view.findViewById<TextView>(R.id.text_input_counter)

        viewModel.materialSelected.observe(viewLifecycleOwner) {
            // true highlights the material tab and false the question tab; the other tab loses its
            // background, bold style and white text.
            val current = if (it) materialTV else questionTV
            val other = if (it) questionTV else materialTV
            current.setTextColor(Color.WHITE)
            current.paint?.isFakeBoldText = true
            current.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_ff8d21_radius_50)
            other.background = null
            other.paint?.isFakeBoldText = false
            other.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_848691))
        }

        materialTV.setOnClickListener { onMaterialClick(it) }
        questionTV.setOnClickListener { onQuestionClick(it) }
        view.findViewById<ImageView>(R.id.icon_close).setOnClickListener {
            onCloseClick(it)
        }
        view.findViewById<TextView>(R.id.submit).setOnClickListener {
            onSubmitClick(answerText, it)
        }
        view.findViewById<TextView>(R.id.title).text = title

        view.findViewById<ImageView>(R.id.camera).setOnClickListener {
            onCameraClick(it)
        }

        // Setting the recognized text replaces what was typed and fires the TextWatcher below, so
        // the counter follows.
        viewModel.ocrText.observe(viewLifecycleOwner) {
            answerText.setText(it)
        }

        answerText.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Shows characters typed against the limit: 12 characters and a limit text of 500
                // give 12/500. The counter keeps its layout text until the first change.
                counterTV.text = "${editable.toString().length}/${viewModel.getMaxWordCountText()}"
            }

        })
    }
}
