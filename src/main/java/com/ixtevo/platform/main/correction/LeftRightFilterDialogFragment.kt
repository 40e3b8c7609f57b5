/*
 * Shows a bottom sheet where a left list picks a filter group and a right list shows that group's
 * options, and the user can toggle options in any group and apply them together. Groups are loaded
 * by FilterDialogViewModel for CorrectionViewModel's current exam type, and each load refills both
 * lists. Selected codes live in one set in this fragment, which OptionAdapter reads through a
 * callback at bind time. Confirm passes the codes to CorrectionViewModel and dismisses; close and
 * reset never touch it.
 */
package com.ixtevo.platform.main.correction

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.lib.network.model.FilterGroup
import com.ixtevo.platform.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LeftRightFilterDialogFragment : BottomSheetDialogFragment() {

    private lateinit var rvCategories: RecyclerView
    private lateinit var rvOptions: RecyclerView
    private lateinit var btnReset: TextView
    private lateinit var btnConfirm: TextView
    private lateinit var ivClose: View

    /**
     * Scoped to the host activity, so the filter ids set here reach anything else using that
     * CorrectionViewModel; filterViewModel is scoped to this fragment alone.
     */
    private val viewModel: CorrectionViewModel by activityViewModels()
    private val filterViewModel: FilterDialogViewModel by viewModels()
    
    /**
     * Holds codes from every group, not only the shown one, and is kept across category switches
     * and reloads; mutableSetOf keeps insertion order and ignores a repeated code.
     */
    private val selectedOptionCodes = mutableSetOf<Long>()
    private var filterGroups: List<FilterGroup> = emptyList()
    private var selectedCategoryIndex = 0

    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var optionAdapter: OptionAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_left_right_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound and both adapters built before setupExtras registers an observer that
        // calls into the adapters.
        bindViews(view)
        setupRecyclerViews()
        setupWindow()
        setupClickListeners()
        setupExtras()
    }

    private fun bindViews(view: View) {
        rvCategories = view.findViewById(R.id.rv_categories)
        rvOptions = view.findViewById(R.id.rv_options)
        btnReset = view.findViewById(R.id.btn_reset)
        btnConfirm = view.findViewById(R.id.btn_confirm)
        ivClose = view.findViewById(R.id.iv_close)
    }

    private fun setupWindow() {
        // Window setup handled in onShowListener
    }

    /**
     * A tap on an option toggles its code, rebinds every row so each re-reads isOptionSelected,
     * and refreshes the confirm label; the show listener is set before the dialog is shown, so
     * onDialogShow runs once the sheet view exists.
     */
    private fun setupRecyclerViews() {
        // Setup categories
        categoryAdapter = CategoryAdapter { position ->
            selectedCategoryIndex = position
            // Switching group keeps all selections, and updateOptions collapses the new group's
            // list back to six rows.
            categoryAdapter.setSelectedPosition(position)
            showCurrentGroup()
        }
        rvCategories.layoutManager = LinearLayoutManager(requireContext())
        rvCategories.adapter = categoryAdapter

        // Setup options
        optionAdapter = OptionAdapter(
            onOptionClick = { optionCode ->
                toggleOption(optionCode)
                optionAdapter.notifyDataSetChanged()
                updateConfirmText()
            },
            onMoreClick = {
                optionAdapter.expand()
            },
            isOptionSelected = { optionCode ->
                selectedOptionCodes.contains(optionCode)
            }
        )
        rvOptions.layoutManager = LinearLayoutManager(requireContext())
        rvOptions.adapter = optionAdapter

        // Setup behavior callbacks if dialog exists
        dialog?.setOnShowListener { dialogInterface ->
            onDialogShow(dialogInterface)
        }
    }

    /**
     * Sizes the sheet to 80% of the screen height, e.g. 2400 px gives 1920 px, and turns off
     * dragging so a swipe cannot move or collapse it; if the sheet view is not found, nothing
     * changes.
     */
    private fun onDialogShow(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            // Set the bottom sheet height to 80% of the screen height
            val displayMetrics = resources.displayMetrics
            val height = (displayMetrics.heightPixels * 0.8).toInt()

            val layoutParams = it.layoutParams
            layoutParams.height = height
            it.layoutParams = layoutParams

            // Disable dragging
            val bottomSheetBehavior = BottomSheetBehavior.from(it)
            bottomSheetBehavior.isDraggable = false
        }
    }

    private fun setupExtras() {
        // The groups come from the filter options of the current exam type.
        filterViewModel.optionsLiveData.observe(viewLifecycleOwner) { options ->
            filterGroups = options?.filterGroups.orEmpty()
            // Each emission, including a null one that becomes an empty list, replaces the
            // categories and reshows the stored index.
            categoryAdapter.updateCategories(filterGroups)
            showCurrentGroup()
        }
        filterViewModel.refresh(viewModel.currentExamType.code)
    }

    private fun setupClickListeners() {
        ivClose.setOnClickListener { onCloseClick() }

        btnReset.setOnClickListener { onResetClick() }

        btnConfirm.setOnClickListener { onConfirmClick() }
    }

    private fun onCloseClick() {
        dismiss()
    }

    /**
     * Clears selections in every group; nothing reaches CorrectionViewModel until confirm.
     */
    private fun onResetClick() {
        selectedOptionCodes.clear()
        optionAdapter.notifyDataSetChanged()
        updateConfirmText()
    }

    private fun onConfirmClick() {
        // Codes go in the order they were first selected; an empty set sends an empty list.
        viewModel.setFilterIds(selectedOptionCodes.toList())
        dismiss()
    }

    private fun toggleOption(code: Long) {
        if (selectedOptionCodes.contains(code)) {
            selectedOptionCodes.remove(code)
        } else {
            selectedOptionCodes.add(code)
        }
    }

    private fun updateConfirmText() {
        val count = selectedOptionCodes.size
        // The count spans all groups, e.g. two codes in one group and one in another gives 确认(3).
        btnConfirm.text = if (count > 0) "确认($count)" else "确认"
    }

    private fun showCurrentGroup() {
        // Skipped when no groups are loaded or the kept index is past the end, e.g. index 2 after
        // a reload brings two groups; the options list then keeps its previous rows.
        if (selectedCategoryIndex < filterGroups.size) {
            val currentGroup = filterGroups[selectedCategoryIndex]
            optionAdapter.updateOptions(currentGroup.options, selectedOptionCodes)
        }
    }


    companion object {
        fun newInstance(): LeftRightFilterDialogFragment {
            return LeftRightFilterDialogFragment()
        }
    }
}
