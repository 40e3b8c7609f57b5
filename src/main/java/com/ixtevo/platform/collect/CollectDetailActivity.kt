/*
 * Shows the favourites held in one category as a list that can be refreshed and paged, and lets
 * the user rename the category or select and delete entries. The activity reads the category id
 * and module type from its intent and hands them to CollectDetailViewModel, then starts the first
 * load. All list data and selection live in the view model's LiveData. The adapter reads
 * collectList and the selection straight from the view model on every bind. Observers react to
 * each change by finishing the SpringView animation, refreshing rows, updating the select-all icon
 * and swapping the title.
 */
package com.ixtevo.platform.collect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.databinding.ActivityCollectDetailBinding
import com.ixtevo.platform.score.ScoreReportActivity
import com.ixtevo.platform.utils.NormalTipDialogFragment
import com.liaoinstan.springview.widget.SpringView
import kotlinx.coroutines.launch
import refresh.FooterCreator
import refresh.HeaderCreator

/**
 * 收藏详情页面Activity
 * 显示指定分类下的收藏题目列表，支持管理编辑功能
 */
class CollectDetailActivity : BaseActivity<ActivityCollectDetailBinding>() {

    /**
     * Created on first access through ViewModelProvider, so the view model is scoped to this
     * activity and its state outlives configuration changes.
     */
    private val mViewModel: CollectDetailViewModel by lazy {
        ViewModelProvider(this).get(CollectDetailViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_collect_detail
    }

    override fun initView() {
        // 设置标题
        binding?.layoutTitle?.actionText?.text = intent?.getStringExtra("title")
        // The id and module type must be set before any load runs. If an extra is absent,
        // getLongExtra falls back to 0.
        mViewModel.favoriteCategoryId = intent?.getLongExtra("snowId", 0) ?: 0
        mViewModel.moduleType = intent?.getLongExtra("moduleType", 0) ?: 0

        val adapter = CollectDetailAdapter()
        binding?.recyclerView?.adapter = adapter
        // 设置SpringView头部和尾部
        binding?.springView?.run {
            setHeader(HeaderCreator(this@CollectDetailActivity))
            setFooter(FooterCreator(this@CollectDetailActivity))
            // Both callbacks run in lifecycleScope, so any load still running is cancelled when
            // the activity is destroyed. Refresh passes true, while load-more uses the default
            // argument, as the first load does.
            setListener(object : SpringView.OnFreshListener {
                override fun onLoadmore() {
                    lifecycleScope.launch {
                        mViewModel.loadDetailList()
                    }
                }

                override fun onRefresh() {
                     lifecycleScope.launch {
                         mViewModel.loadDetailList(true)
                     }
                }
            })
        }

        // 设置是否可以加载更多数据
        mViewModel.hasNextLiveData.observe(this) { hasNext ->
            binding?.springView?.setEnableFooter(hasNext)
        }
        // 观察收藏列表数据变化
        mViewModel.collectList.observe(this) { list ->
            binding?.springView?.onFinishFreshAndLoad()
            // The adapter holds no copy of the list. It reads collectList.value on every bind, so
            // each emission needs a full rebind.
            adapter.notifyDataSetChanged()
            binding?.emptyText?.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        // 观察已选中题目列表变化，更新UI状态
        mViewModel.selectedList.observe(this) { selection ->
            binding?.selectCountText?.text = "已选${selection.size}个"
            // Elvis binds tighter than !=, so this compares the selection size with the list size,
            // or with 0 when there is no list. For example, 3 selected of 5 shows the unselected
            // icon and 5 of 5 shows the selected one. With an empty list and nothing selected, 0
            // equals 0, so the selected icon shows.
            if (selection.size != mViewModel.collectList.value?.size ?: 0) {
                binding?.selectAllIcon?.setImageResource(R.drawable.icon_collect_unselect)
            } else {
                binding?.selectAllIcon?.setImageResource(R.drawable.icon_collect_select)
            }
            adapter.notifyDataSetChanged()
        }

        // 观察重命名结果，更新标题显示
        mViewModel.renamedName.observe(this) { newTitle ->
            binding?.layoutTitle?.actionText?.text = newTitle
        }

        // 管理按钮点击事件，显示包含标记内容和重命名选项的管理对话框
        binding?.managerLayout?.setOnClickListener {
            ManagerDialogFragment().apply {
                // Entering edit mode swaps the bottom bars and rebinds every row so each row shows
                // its selection icon instead of its score.
                contentClickAction = {
                    binding?.managerViewLayout?.visibility = View.VISIBLE
                    binding?.managerLayout?.visibility = View.GONE
                    adapter.editMode = true
                    adapter.notifyDataSetChanged()
                }
                renameClickAction = {
                    RenameDialogFragment().apply {
                        renameCallback = {
                            this@CollectDetailActivity.lifecycleScope.launch {
                                // Launched in the activity's scope rather than the dialog's, so
                                // the rename keeps running after the dialog closes. The new title
                                // arrives through the renamedName observer.
                                mViewModel.rename(it)
                            }
                        }
                        // Seeds the dialog with the title as it is currently displayed, which may
                        // already be a renamed value.
                        title = binding?.layoutTitle?.actionText?.text.toString()
                    }.show(supportFragmentManager, "rename")
                }
            }.show(supportFragmentManager, "manager")
        }
        // 全选按钮点击事件
        binding?.selectAllIcon?.setOnClickListener {
            // Only the view model's selection changes here. The icon and rows are updated by the
            // selectedList observer.
            mViewModel.syncSelectedWithList()
        }
        // 完成编辑按钮点击事件，清空选中状态并退出编辑模式
        binding?.finishText?.setOnClickListener {
            // postValue delivers later on the main thread. The rows are rebound right away with
            // editMode off, and then again when the observer receives the empty list.
            mViewModel.selectedList.postValue(mutableListOf())
            adapter.editMode = false
            binding?.managerViewLayout?.visibility = View.GONE
            binding?.managerLayout?.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }
        // 返回按钮点击事件
        binding?.layoutTitle?.titleIcon?.setOnClickListener { finish() }
        // 删除按钮点击事件，有选中数据时显示确认对话框
        binding?.deleteText?.setOnClickListener {
            // The click is ignored when the selection has never been set.
            val selection = mViewModel.selectedList.value ?: return@setOnClickListener
            if (selection.size > 0) {
                // The count in the message is taken when the button is pressed. Deletion only
                // starts when the user confirms in the dialog.
                NormalTipDialogFragment.newInstance(
                    "提示",
                    "确定要删除选中的${mViewModel.selectedList.value?.size}个收藏吗？"
                ) {
                    lifecycleScope.launch {
                        mViewModel.deleteSelected()
                    }
                }.show(supportFragmentManager, "confirm")
            }
        }
        // 加载数据
        lifecycleScope.launch {
            mViewModel.loadDetailList()
        }
    }

    /**
     * 收藏详情列表适配器
     */
    inner class CollectDetailAdapter : RecyclerView.Adapter<CollectDetailAdapter.ViewHolder>() {

        /**
         * Read during binding and at click time. Changing it has no visible effect until the rows
         * are rebound.
         */
        var editMode = false

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.tv_title)
            val scoreView: TextView = itemView.findViewById(R.id.tv_score)
            val totalScoreView: TextView = itemView.findViewById(R.id.tv_total_score)
            val questionPreview: TextView = itemView.findViewById(R.id.tv_question_preview)
            val difficultyTag: TextView = itemView.findViewById(R.id.tv_difficulty_tag)
            val typeTag: TextView = itemView.findViewById(R.id.tv_type_tag)
            val subjectTag: TextView = itemView.findViewById(R.id.tv_subject_tag)
            val selectStateView: ImageView = itemView.findViewById(R.id.iv_select_state)
            val scoreArea: LinearLayout = itemView.findViewById(R.id.ll_score_area)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_collect_detail, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // If the position is past the current list, nothing is bound and the holder keeps its
            // earlier content.
            mViewModel.collectList.value?.getOrNull(position)?.let { item ->
                holder.titleView.text = item.title

                holder.scoreView.text = item.score
                // A total score of 100 shows as "/100" beside the score.
                holder.totalScoreView.text = "/" + item.totalScore

                holder.questionPreview.text = item.content
                // Only tags 0 to 2 are shown, in difficulty, type, subject order. Any further tags
                // are ignored; a missing tag empties its view.
                holder.difficultyTag.text = item.tags.getOrNull(0)
                holder.typeTag.text = item.tags.getOrNull(1)
                holder.subjectTag.text = item.tags.getOrNull(2)
                // 设置视图显示状态
                if (editMode) {
                    // In edit mode each row shows its selection state in place of the score area.
                    holder.scoreArea.visibility = View.GONE
                    holder.selectStateView.visibility = View.VISIBLE
                } else {
                    holder.scoreArea.visibility = View.VISIBLE
                    holder.selectStateView.visibility = View.GONE
                }
                // 设置选中状态图标
                holder.selectStateView.setImageResource(
                    if (mViewModel.isSelected(item)) R.drawable.icon_collect_select
                    else R.drawable.icon_collect_unselect
                )

                // 设置item点击事件：编辑模式下切换选中状态，正常模式下跳转到分数报告页面
                holder.itemView.setOnClickListener {
                    // editMode is read when the row is tapped, not when it was bound, so a row
                    // bound before a mode switch still acts in the current mode.
                    if (editMode) {
                        mViewModel.toggleSelection(item)
                    } else {
                        try {
                            // The snowId is passed to ScoreReportActivity as a string. Any
                            // exception thrown while starting it is caught and shown as a short
                            // toast with its message.
                            ScoreReportActivity.start(this@CollectDetailActivity, item.snowId.toString())
                        } catch (e: Exception) {
                            Toast.makeText(this@CollectDetailActivity, "跳转失败: ${e.message}", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        /**
         * 数据个数
         */
        override fun getItemCount(): Int = mViewModel.collectList.value?.size ?: 0
    }
}
