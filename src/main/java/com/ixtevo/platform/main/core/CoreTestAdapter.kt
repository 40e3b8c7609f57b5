/*
 * Shows core test entries in a RecyclerView, one row per CoreTestItem with icon, title, subtitle
 * and description. The list is replaced as a whole through updateItems, and each row click is
 * passed unchanged to the onItemClick callback given by the owner.
 */
package com.ixtevo.platform.main.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.platform.R

/**
 * 核心测试列表适配器
 */
class CoreTestAdapter(
    private val onItemClick: (CoreTestItem) -> Unit
) : RecyclerView.Adapter<CoreTestAdapter.ViewHolder>() {

    private val items = mutableListOf<CoreTestItem>()

    /**
     * Copies newItems into the adapter's own list and then redraws every row, so an empty list
     * clears the screen.
     */
    fun updateItems(newItems: List<CoreTestItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_core_test, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val descriptionView: TextView = itemView.findViewById(R.id.tv_description)

        fun bind(item: CoreTestItem) {
            iconView.setImageResource(item.iconRes)
            titleView.text = item.title
            subtitleView.text = item.subtitle
            descriptionView.text = item.description

            // 添加开发状态提示
            if (item.activityClass == null) {
                // Both branches set alpha because row views are recycled; without the else, a
                // dimmed row could stay dimmed when reused for an item that has an activity class.
                itemView.alpha = 0.6f
                subtitleView.text = "${item.subtitle}（开发中）"
            } else {
                itemView.alpha = 1.0f
            }

            // The click is wired for dimmed rows too, so the callback decides what to do with an
            // item that has no activity class.
            itemView.setOnClickListener {
                onItemClick(item)
            }
        }
    }
}
