/*
 * Lists correction answers as cards showing the avatar, nickname, time, question, score over
 * total, paper name, difficulty and tags. The list is either replaced as a whole or appended to.
 * Tapping a card passes its item to onItemClick.
 */
package com.ixtevo.platform.main.correction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.ixtevo.lib.network.model.CorrectionAnswerItem
import com.ixtevo.platform.R

class SquareAnswerAdapter( private val onItemClick: (CorrectionAnswerItem) -> Unit)
    : RecyclerView.Adapter<SquareAnswerAdapter.SquareAnswerViewHolder>() {

    /**
     * The adapter owns this list; replaceItems and addItems copy the given elements into it rather
     * than keeping the caller's list.
     */
    private var items = mutableListOf<CorrectionAnswerItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SquareAnswerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_square_answer, parent, false)
        return SquareAnswerViewHolder(view)
    }

    override fun onBindViewHolder( holder: SquareAnswerViewHolder, position: Int ) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun replaceItems(newItems: List<CorrectionAnswerItem>) {
        items.clear()
        items.addAll(newItems)
        // The whole list may change, so a full refresh is signalled.
        notifyDataSetChanged()
    }

    fun addItems(newItems: List<CorrectionAnswerItem>) {
        // The position is read before adding. For example, with 10 existing items and 5 new ones,
        // positions 10 to 14 are reported inserted.
        val startPosition = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(startPosition, newItems.size)
    }

    inner class SquareAnswerViewHolder( itemView: View ) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_user_avatar)
        val nicknameView: TextView = itemView.findViewById(R.id.tv_user_nickname)
        val createdTimeView: TextView = itemView.findViewById(R.id.tv_created_time)
        val questionTitleView: TextView = itemView.findViewById(R.id.tv_question_title)
        val scoreView: TextView = itemView.findViewById(R.id.tv_score)
        val totalScoreView: TextView = itemView.findViewById(R.id.tv_total_score)
        val papersNameView: TextView = itemView.findViewById(R.id.tv_papers_name)
        val difficultyTagView: TextView = itemView.findViewById(R.id.tv_difficulty_tag)
        val tagsContainer: LinearLayout = itemView.findViewById(R.id.ll_tags_container)
        val commentLayout: LinearLayout = itemView.findViewById(R.id.ll_comment)
        val thumbsLayout: LinearLayout = itemView.findViewById(R.id.ll_thumbs)
        val favoriteLayout: LinearLayout = itemView.findViewById(R.id.ll_favorite)

        /**
         * Holders are recycled, so every view is set on each bind. Otherwise a card could show the
         * previous item's data.
         */
        fun bind(item: CorrectionAnswerItem) {
            val placeholderResId = android.R.drawable.ic_menu_gallery
            item.user?.let { user ->
                nicknameView.text = user.nickname
                // An empty URL loads the placeholder directly. A failed load also falls back to
                // the placeholder, always circle-cropped.
                if (user.headimgurl.isNotEmpty()) {
                    Glide.with(itemView.context)
                        .load(user.headimgurl)
                        .transform(CircleCrop())
                        .placeholder(placeholderResId)
                        .error(placeholderResId)
                        .into(avatarView)
                } else {
                    Glide.with(itemView.context)
                        .load(placeholderResId)
                        .transform(CircleCrop())
                        .into(avatarView)
                }
            } ?: run {
                // With no user object, the name comes from displayUserName and the avatar is the
                // placeholder.
                nicknameView.text = item.displayUserName
                Glide.with(itemView.context)
                    .load(placeholderResId)
                    .transform(CircleCrop())
                    .into(avatarView)
            }
            createdTimeView.text = item.displayTime

            questionTitleView.text = item.queContent
            scoreView.text = item.score.toString()
            // For example, a totalScore of 100 shows as "/100" next to the score.
            totalScoreView.text = "/${item.totalScore}"
            papersNameView.text = item.papersName
            difficultyTagView.text = item.formattedDifficultyTag

            // Old tag views from a recycled holder are removed first. Null tags leave the
            // container empty.
            tagsContainer.removeAllViews()
            item.tags?.forEach { tag ->
                val tagView = createTagView(tag)
                tagsContainer.addView(tagView)
            }

            commentLayout.setOnClickListener {  }

            thumbsLayout.setOnClickListener {  }

            favoriteLayout.setOnClickListener {  }

            // The listener captures the item bound at this time, so a recycled holder reports its
            // current item.
            itemView.setOnClickListener { onItemClick(item) }
        }

        /**
         * The padding and margin values are raw pixels, not dp, so their size depends on screen
         * density.
         */
        fun createTagView(tag: String): TextView {
            val tagView = TextView(itemView.context).apply {
                text = tag
                textSize = 10f
                setPadding(16, 4, 16, 4)

                when {
                    // A substring match puts any tag containing one of these three markers in the
                    // type style; every other tag gets the other style.
                    tag.contains("单一题") || tag.contains("综合题") || tag.contains("公文写作题") -> {
                        setBackgroundResource(R.drawable.bg_tag_type)
                        setTextColor(context.getColor(R.color.tag_type_text))
                    }

                    else -> {
                        setBackgroundResource(R.drawable.bg_tag_other)
                        setTextColor(context.getColor(R.color.tag_other_text))
                    }
                }

                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginEnd = 16
                }
            }
            return tagView
        }
    }
}
