/*
 * Renders DeveloperOption rows for a RecyclerView and passes taps to the callback given in the
 * constructor. updateOptions replaces the whole backing list and redraws it. Each ViewHolder fills
 * its icon and text views from one option when it is bound.
 */
package com.ixtevo.platform.developer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixtevo.platform.R

/**
 * 开发者选项列表适配器
 */
class DeveloperOptionAdapter(
    private val onItemClick: (DeveloperOption) -> Unit
) : RecyclerView.Adapter<DeveloperOptionAdapter.ViewHolder>() {
    
    /**
     * Filled by updateOptions, so changing the caller's list afterwards does not change what is
     * shown.
     */
    private val options = mutableListOf<DeveloperOption>()
    
    fun updateOptions(newOptions: List<DeveloperOption>) {
        options.clear()
        options.addAll(newOptions)
        // No per-item diff is computed, so every visible row is bound again.
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_developer_option, parent, false)
        return ViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(options[position])
    }
    
    override fun getItemCount(): Int = options.size
    
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val descriptionView: TextView = itemView.findViewById(R.id.tv_description)
        
        fun bind(option: DeveloperOption) {
            iconView.setImageResource(option.iconRes)
            titleView.text = option.title
            subtitleView.text = option.subtitle
            descriptionView.text = option.description
            
            // 根据是否有可用的Activity来设置状态
            if (option.activityClass == null) {
                // Holders are recycled, so the else branch must reset alpha. The subtitle needs no
                // reset because it is written again above on every bind.
                itemView.alpha = 0.6f
                subtitleView.text = "${option.subtitle}（开发中）"
            } else {
                itemView.alpha = 1.0f
            }
            
            // The listener is set again on each bind so that a recycled row reports its current
            // option, not the one it first showed.
            itemView.setOnClickListener {
                onItemClick(option)
            }
        }
    }
}
