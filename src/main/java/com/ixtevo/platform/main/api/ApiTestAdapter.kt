/*
 * Shows a list of ApiTestItem rows in a RecyclerView and passes a tapped row's item to the
 * callback given at construction. The adapter owns a private mutable list that updateItems
 * replaces in full. onBindViewHolder reads from that list by position, and each ViewHolder looks
 * up its item in the same list when it is clicked. Binding fills the row's text views and picks
 * colours from the item's method and status strings.
 */
package com.ixtevo.platform.main.api

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixtevo.platform.R

import java.util.Locale

class ApiTestAdapter(private val onItemClick: (ApiTestItem) -> Unit) : RecyclerView.Adapter<ApiTestAdapter.ViewHolder>() {

    /**
     * The adapter owns this list. updateItems copies the new elements into it, so later changes to
     * the caller's list are not shown until the next updateItems call.
     */
    private var items: MutableList<ApiTestItem> = mutableListOf()

    /**
     * The class is inner so the click listener can read the adapter's items and onItemClick.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val method: TextView = itemView.findViewById(R.id.tv_method)
        private val apiName: TextView = itemView.findViewById(R.id.tv_api_name)
        private val apiPath: TextView = itemView.findViewById(R.id.tv_api_path)
        private val apiDescription: TextView = itemView.findViewById(R.id.tv_api_description)
        private val statusView: View = itemView.findViewById(R.id.view_status)
        private val statusText: TextView = itemView.findViewById(R.id.tv_status)

        init {
            itemView.setOnClickListener {
                // The position is read when the click happens, not captured at bind time, so the
                // item matches the row even after the list is replaced. A row whose position is not
                // known yet (NO_POSITION, until the refreshed list is laid out) ignores the tap.
                items.getOrNull(adapterPosition)?.let(onItemClick)
            }
        }

        fun bind(item: ApiTestItem) {
            method.text = item.method
            apiName.text = item.name
            apiPath.text = item.path
            apiDescription.text = item.description
            statusText.text = item.status

            // 设置方法颜色
            val methodColor = when (item.method.uppercase(Locale.ROOT)) {
                "GET" -> Color.parseColor("#28a745")
                "POST" -> Color.parseColor("#007bff")
                "DELETE" -> Color.parseColor("#dc3545")
                "PUT" -> Color.parseColor("#ffc107")
                else -> Color.parseColor("#6c757d")
            }
            method.setBackgroundColor(methodColor)

            // 设置状态颜色
            val statusColor = when (item.status) {
                "可用" -> Color.parseColor("#28a745")
                "不可用" -> Color.parseColor("#dc3545")
                "维护中" -> Color.parseColor("#ffc107")
                else -> Color.parseColor("#6c757d")
            }
            statusView.setBackgroundColor(statusColor)
            statusText.setTextColor(statusColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_api_test, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * The list is cleared and refilled in place, then every row is redrawn with
     * notifyDataSetChanged because no per-item diff is computed. Passing an empty list leaves the
     * RecyclerView empty.
     */
    fun updateItems(newList: List<ApiTestItem>) {
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }
}
