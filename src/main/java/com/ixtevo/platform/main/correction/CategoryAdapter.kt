/*
 * Shows a list of FilterGroup names as a single-choice list, with one highlighted row. The adapter
 * keeps its own copy of the groups: updateCategories replaces them all, and setSelectedPosition
 * moves the highlight. A tap only reports the row position to onCategoryClick and does not change
 * the highlight itself, so the caller must call setSelectedPosition to move it.
 */
package com.ixtevo.platform.main.correction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixtevo.lib.network.model.FilterGroup
import com.ixtevo.platform.R

/**
 * 分类适配器
 */
class CategoryAdapter(
    private val onCategoryClick: (Int) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private val categories = mutableListOf<FilterGroup>()
    /**
     * Starts at 0, so the first row is highlighted as soon as data arrives; updateCategories
     * neither resets it nor checks it against the new size.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_category_simple, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // The click reports the position captured at bind time; the selected flag is worked out
        // again on every bind from selectedPosition.
        holder.bind(categories[position], position == selectedPosition) {
            onCategoryClick(position)
        }
    }

    override fun getItemCount() = categories.size

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Both rows are rebound so the old one loses its highlight, e.g. moving from 0 to 3
        // rebinds rows 0 and 3; picking the same row notifies it twice.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    fun updateCategories(newCategories: List<FilterGroup>) {
        categories.clear()
        categories.addAll(newCategories)
        // The whole list is replaced, so every row is rebound rather than diffed.
        notifyDataSetChanged()
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCategoryName: TextView = itemView.findViewById(R.id.tv_category_name)

        fun bind(
            category: FilterGroup,
            isSelected: Boolean,
            onClick: () -> Unit
        ) {
            tvCategoryName.text = category.name

            // 设置选中状态样式
            tvCategoryName.isSelected = isSelected

            // 根据选中状态设置背景色和文字颜色
            if (isSelected) {
                // Selected rows get the light primary background and primary text colour.
                itemView.setBackgroundColor(itemView.context.getColor(R.color.colorPrimaryLight))
                tvCategoryName.setTextColor(itemView.context.getColor(R.color.colorPrimary))
            } else {
                // Colours are reset here because recycled holders keep the styling of whatever row
                // they showed before.
                itemView.setBackgroundColor(itemView.context.getColor(android.R.color.transparent))
                tvCategoryName.setTextColor(itemView.context.getColor(android.R.color.black))
            }

            // The listener is replaced on every bind, so a recycled view never fires an earlier
            // row's action.
            itemView.setOnClickListener { onClick() }
        }
    }
}
