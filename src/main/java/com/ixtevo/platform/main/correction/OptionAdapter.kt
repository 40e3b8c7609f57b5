/*
 * Lists one filter group's options, collapsing a long list to the first six plus a "更多" row until
 * expanded. The adapter stores only the option list and the expanded flag; whether a row is
 * selected and what a tap does are asked of the caller's callbacks at bind time, so the caller
 * must rebind after changing its selection.
 */
package com.ixtevo.platform.main.correction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.lib.network.model.FilterOption
import com.ixtevo.platform.R

class OptionAdapter(
    private val onOptionClick: (Long) -> Unit,
    private val onMoreClick: () -> Unit,
    private val isOptionSelected: (Long) -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_OPTION = 0
        private const val TYPE_MORE = 1
        /**
         * With more than 6 options, only the first 6 show, followed by a "更多" row, until
         * expand() is called.
         */
        private const val MAX_VISIBLE_OPTIONS = 6
    }

    private val options = mutableListOf<FilterOption>()
    /**
     * Reset to false by updateOptions, so each new group starts collapsed.
     */
    private var expanded = false

    override fun getItemCount(): Int {
        // E.g. 10 options not expanded gives 7 rows: 6 options plus "更多". Expanded or 6 or fewer
        // shows every option.
        return if (expanded || options.size <= MAX_VISIBLE_OPTIONS) {
            options.size
        } else {
            MAX_VISIBLE_OPTIONS + 1 // +1 for "更多" button
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 6, the seventh row, becomes the "更多" row, and only while collapsed with
        // more than six options; every other position maps straight to options[position].
        return if (!expanded && options.size > MAX_VISIBLE_OPTIONS && position == MAX_VISIBLE_OPTIONS) {
            TYPE_MORE
        } else {
            TYPE_OPTION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_MORE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_more_simple, parent, false)
            MoreViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_option_simple, parent, false)
            OptionViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MoreViewHolder -> {
                // Shows how many options are hidden, e.g. 10 options gives 更多(4).
                holder.bind(options.size - MAX_VISIBLE_OPTIONS) {
                    onMoreClick()
                }
            }
            is OptionViewHolder -> {
                val option = options[position]
                // A null code is treated as 0L for both the selection check and the click, so
                // options without a code are selected and toggled together.
                holder.bind(option, isOptionSelected(option.code ?: 0L)) {
                    onOptionClick(option.code ?: 0L)
                }
            }
        }
    }

    /**
     * Copies the new options into the adapter's own list, so later changes to the caller's list
     * show only after the next call.
     */
    fun updateOptions(newOptions: List<FilterOption>, selectedSet: Set<Long>) {
        this.options.clear()
        this.options.addAll(newOptions)
        this.expanded = false
        notifyDataSetChanged()
    }

    fun expand() {
        // Expanding shows the full list and removes the "更多" row.
        expanded = true
        notifyDataSetChanged()
    }

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvOptionName: TextView = itemView.findViewById(R.id.tv_option_name)
        private val viewSelected: View = itemView.findViewById(R.id.view_selected)

        /**
         * Text color and the indicator follow isSelected, and the click listener is set again on
         * every bind because holders are recycled between options.
         */
        fun bind(option: FilterOption, isSelected: Boolean, onClick: () -> Unit) {
            tvOptionName.apply {
                text = option.desc
                this.isSelected = isSelected
                if (isSelected) {
                    this.setTextColor(itemView.context.getColor(R.color.colorPrimary))
                } else {
                    this.setTextColor(itemView.context.getColor(android.R.color.black))
                }
            }

            viewSelected.visibility = if (isSelected) View.VISIBLE else View.GONE

            itemView.setOnClickListener { onClick() }
        }
    }

    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvMore: TextView = itemView.findViewById(R.id.tv_more)

        fun bind(count: Int, onClick: () -> Unit) {
            tvMore.text = "更多($count)"
            itemView.setOnClickListener { onClick() }
        }
    }
}
