/*
 * Shows a bottom sheet at 70% of screen height, with dragging turned off, that embeds a two-level
 * options picker of filter group names and their option descriptions, and builds a set of selected
 * option codes. Once the view exists it observes the options LiveData of a fragment-scoped view
 * model, then asks that model to refresh for the exam type held by the activity-scoped view model.
 * Each emission rebuilds the picker lists and a new picker. Each picker submit toggles one code,
 * reset clears the set, and confirm passes the codes to setFilterIds and dismisses.
 */
package com.ixtevo.platform.main.correction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.ixtevo.lib.network.model.FilterGroup
import com.ixtevo.platform.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView

class PickerFilterDialogFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity, so the exam type read here and the filter IDs set on confirm
     * belong to the activity's shared instance.
     */
    private val viewModel: CorrectionViewModel by activityViewModels()
    private val filterViewModel: FilterDialogViewModel by viewModels()

    private lateinit var btnReset: TextView
    private lateinit var btnConfirm: TextView
    private lateinit var ivClose: View
    private lateinit var llPickerContainer: ViewGroup

    private var pickerView: OptionsPickerView<String>? = null
    /**
     * An option whose code is null is stored as 0L, so all such options share one entry in this
     * set.
     */
    private var selectedCodes = mutableSetOf<Long>()

    private var filterGroups: List<FilterGroup> = emptyList()
    private var pickerGroupNames: MutableList<String> = mutableListOf()
    private var pickerOptions: MutableList<MutableList<String>> = mutableListOf()
    /**
     * Keyed by option description, so a description repeated across groups keeps the code of the
     * last option written.
     */
    private var optionCodes: MutableMap<String, Long> = mutableMapOf()

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle? ): View? {
        return inflater.inflate(R.layout.dialog_picker_filter, container, false)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                // For example, a 2000 px tall screen gives a 1400 px sheet.
                val desiredHeight = (resources.displayMetrics.heightPixels * 0.7).toInt()
                it.layoutParams.height = desiredHeight
                it.requestLayout()
                val behavior = BottomSheetBehavior.from(it)
                // With dragging off, a swipe does not resize or drag away the sheet; it closes
                // through the close button or confirm.
                behavior.isDraggable = false
            }
        }
    }

    /**
     * Views must be bound first, because the observer in initState calls showPicker, which uses
     * llPickerContainer, and the listeners need the buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        initState()
        setListeners()
        setupExtras()
    }

    private fun bindViews(view: View) {
        btnReset = view.findViewById(R.id.btn_reset)
        btnConfirm = view.findViewById(R.id.btn_confirm)
        ivClose = view.findViewById(R.id.iv_close)
        llPickerContainer = view.findViewById(R.id.ll_picker_container)
    }

    private fun initState() {
        // The picker is filled from the filter options of the current exam type.
        filterViewModel.optionsLiveData.observe(viewLifecycleOwner) { options ->
            filterGroups = options?.filterGroups.orEmpty()
            buildFilterData()
            showPicker()
        }
        filterViewModel.refresh(viewModel.currentExamType.code)
    }

    private fun setListeners() {
        ivClose.setOnClickListener { dismiss() }
        // Reset clears only the selected codes; the picker wheels keep their current positions.
        btnReset.setOnClickListener {
            selectedCodes.clear()
            updateConfirmText()
        }
        btnConfirm.setOnClickListener {
            viewModel.setFilterIds(selectedCodes.toList())
            dismiss()
        }
    }

    /**
     * The three collections are cleared first because the observer can fire more than once.
     * pickerOptions[i] lines up with pickerGroupNames[i] and with filterGroups[i].options, and
     * toggleOption relies on this to map wheel indices back to options.
     */
    fun buildFilterData() {
        pickerGroupNames.clear()
        pickerOptions.clear()
        optionCodes.clear()
        for (group in filterGroups) {
            pickerGroupNames.add(group.name)
            val options = mutableListOf<String>()
            for (opt in group.options) {
                options.add(opt.desc)
                optionCodes[opt.desc] = opt.code ?: 0L
            }
            pickerOptions.add(options)
        }
    }

    private fun setupExtras() {
    }

    /**
     * A new picker is built on every call. isDialog(false) lets its layout be embedded, and the
     * container is emptied first so repeated emissions do not stack pickers. Both wheels start at
     * index 0.
     */
    fun showPicker() {
        val ctx = requireContext()
        pickerView = OptionsPickerBuilder(ctx) { options1, options2, options3, v -> onOptionPicked(options1, options2, options3, v) }
            .setTitleText("筛选条件")
            .setTitleColor(ctx.getColor(android.R.color.black))
            .setTitleSize(18)
            .setBgColor(ctx.getColor(android.R.color.white))
            .setSelectOptions(0, 0)
            .setCancelColor(ctx.getColor(android.R.color.darker_gray))
            .setSubmitColor(ctx.getColor(R.color.colorPrimary))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setOutSideCancelable(false)
            .isDialog(false)
            .build()

        pickerView?.setPicker(pickerGroupNames, pickerOptions)

        llPickerContainer.removeAllViews()
        pickerView?.getDialogContainerLayout()?.let {
            llPickerContainer.addView(it)
        }
    }

    /**
     * Only the first two wheel indices are used, matching the two-level data given to setPicker.
     */
    private fun onOptionPicked(options1: Int, options2: Int, options3: Int, v: View?) {
        toggleOption(options1, options2)
    }

    /**
     * Indices past the end are ignored. For example, submitting group 1, option 2 with code 57
     * adds 57; submitting the same pair again removes it.
     */
    fun toggleOption(groupIndex: Int, optionIndex: Int) {
        if (groupIndex >= filterGroups.size) return
        val group = filterGroups[groupIndex]
        if (optionIndex >= group.options.size) return
        val opt = group.options[optionIndex]
        val code = opt.code ?: 0L
        if (selectedCodes.contains(code)) {
            selectedCodes.remove(code)
        } else {
            selectedCodes.add(code)
        }
        updateConfirmText()
    }

    private fun updateConfirmText() {
        val count = selectedCodes.size
        // For example, three selected codes give "确认(3)".
        val text = if (count > 0) "确认($count)" else "确认"
        btnConfirm.text = text
    }

    companion object {
        fun newInstance(): PickerFilterDialogFragment {
            return PickerFilterDialogFragment()
        }
    }
}
