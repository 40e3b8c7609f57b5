/*
 * Lists filter groups as rows, each showing its options as selectable tags wrapped in a flexbox,
 * and reports a tapped option's code through onOptionClick. Groups with more than six options
 * start collapsed to five tags plus a more button. Expansion is remembered per group name in
 * expandedStates so it survives rebinding, and clearExpandedStates collapses every group.
 * Selection is held as a set of codes: updateGroups rebinds everything, while updateSelection only
 * restyles tags in rows currently attached, using the RecyclerView reference tracked through
 * attach and detach.
 */
package com.ixtevo.platform.main.correction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.lib.network.model.FilterGroup
import com.ixtevo.lib.network.model.FilterOption
import com.ixtevo.platform.R
import com.google.android.flexbox.FlexboxLayout

class CascadeAllOptionsAdapter(
    private val onOptionClick: (Long) -> Unit
) : RecyclerView.Adapter<CascadeAllOptionsAdapter.CategoryViewHolder>() {

    private var groups = emptyList<FilterGroup>()
    private var selectedSet = emptySet<Long>()
    /**
     * Set only while attached, so refreshSelection finds nothing to update after detach.
     */
    private var recyclerView: RecyclerView? = null
    
    // 保存展开状态
    private val expandedStates = mutableMapOf<String, Boolean>()

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val categoryName: TextView = itemView.findViewById(R.id.tv_category_name)
        private val optionsContainer: FlexboxLayout = itemView.findViewById(R.id.flexbox_options)
        private var options: List<FilterOption> = emptyList()
        private var expanded: Boolean = false
        private var onStateChanged: ((Boolean) -> Unit)? = null

        fun bind(category: FilterGroup, expanded: Boolean, onStateChanged: (Boolean) -> Unit) {
            categoryName.text = category.name
            options = category.options
            this.expanded = expanded
            this.onStateChanged = onStateChanged

            optionsContainer.removeAllViews()

            // With 6 options all six show; with 8 options while collapsed, the first five show
            // plus a more button, and tapping it appends options 6 to 8.
            if (category.options.size <= 6) {
                addOptionTags(category.options)
            } else {
                if (this.expanded) {
                    addOptionTags(category.options)
                } else {
                    addOptionTags(category.options.take(5))
                    addMoreButton()
                }
            }
        }

        private fun addOptionTags(options: List<FilterOption>) {
            options.forEach { option ->
                val tagView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_option_tag_simple, optionsContainer, false) as TextView

                tagView.text = option.desc

                // Options without a code use 0L, so they share one selection state and send 0 on
                // click.
                val code = option.code ?: 0L
                val isSelected = selectedSet.contains(code)
                tagView.isSelected = isSelected

                // The code stored in tag is what updateSelection reads back to restyle this tag
                // without rebuilding the row.
                tagView.tag = code

                tagView.setOnClickListener {
                    onOptionClick(code)
                }

                optionsContainer.addView(tagView)
            }
        }

        private fun addMoreButton() {
            val moreView = LayoutInflater.from(itemView.context)
                .inflate(R.layout.item_more_options, optionsContainer, false)

            moreView.setOnClickListener {
                // 更新展开状态
                this.expanded = true
                // Reports the new state so the adapter stores it; a later rebind then shows all
                // options without the button.
                this.onStateChanged?.invoke(true)

                optionsContainer.removeView(moreView)

                // 添加剩余的选项（从第6个开始）
                val remainingOptions = options.drop(5)
                addOptionTags(remainingOptions)
            }

            optionsContainer.addView(moreView)
        }

        fun updateSelection(newSelectedOptions: Set<Long>) {
            // Because the holder is an inner class, this writes the adapter's selectedSet field,
            // which is the same set later binds read.
            selectedSet = newSelectedOptions

            for (i in 0 until optionsContainer.childCount) {
                val view = optionsContainer.getChildAt(i)
                // Only views whose tag holds a Long code, as set by addOptionTags, are restyled.
                if (view is TextView && view.tag is Long) {
                    val code = view.tag as Long
                    view.isSelected = selectedSet.contains(code)
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    // 清除所有展开状态并刷新
    fun clearExpandedStates() {
        expandedStates.clear()
        notifyDataSetChanged()
    }

    fun updateGroups(groups: List<FilterGroup>, selectedSet: Set<Long>) {
        this.groups = groups
        this.selectedSet = selectedSet
        notifyDataSetChanged()
    }

    fun updateSelection(selectedSet: Set<Long>) {
        this.selectedSet = selectedSet
        refreshSelection()
    }

    private fun refreshSelection() {
        // Holders that are off screen are not found here; they pick up the new set when next
        // bound, because addOptionTags reads selectedSet.
        for (i in 0 until itemCount) {
            val viewHolder =
                recyclerView?.findViewHolderForAdapterPosition(i) as? CategoryViewHolder
            viewHolder?.updateSelection(selectedSet)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_with_options, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val group = groups[position]
        val groupName = group.name ?: "未知类别"
        // The key is the group name, with a fallback text for null names, so groups with equal or
        // missing names share one expanded state.
        val expanded = expandedStates[groupName] ?: false

        holder.bind(group, expanded) { newState ->
            expandedStates[groupName] = newState
        }
    }

    override fun getItemCount(): Int = groups.size
}
