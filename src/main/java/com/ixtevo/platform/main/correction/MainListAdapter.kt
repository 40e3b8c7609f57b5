/*
 * Builds one RecyclerView list out of three fixed rows (header, announcement banner, tab control),
 * followed by correction history rows, square answer rows or a single empty row. The host calls
 * updateData to rebuild the whole list. Setters such as setHistory, setSortLabel, setNotices and
 * setExamTypes write shared fields and then notify only the row they affect, which they find with
 * indexOfFirst. The view holders read those same fields when they bind. For paging on the square
 * tab, addLoadingMore appends a loading row and addSquareData removes it and range-inserts the
 * next page. Tab, filter, sort and exam type clicks go out through the constructor callbacks,
 * while entry areas, notices and answer rows start their activities directly.
 */
package com.ixtevo.platform.main.correction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.lib.network.model.CorrectionAnswerItem
import com.ixtevo.lib.network.model.NoticeItem
import com.ixtevo.platform.R
import com.ixtevo.platform.WebViewActivity
import com.ixtevo.platform.correct.SetQuestionCorrectActivity
import com.ixtevo.platform.correct.SingleQuestionCorrectActivity
import com.ixtevo.platform.dialog.BetaNoticeDialog
import com.ixtevo.platform.score.ScoreReportActivity
import com.superluo.textbannerlibrary.TextBannerView
import drawable.HeaderBackgroundDrawable

/**
 * 主列表适配器 - 支持多种布局类型
 */
class MainListAdapter(
    private val onTabClick: (isHistory: Boolean) -> Unit,
    private val onFilterClick: () -> Unit,
    private val onScoreSortClick: () -> Unit,
    private val onSquareItemClick: (CorrectionAnswerItem) -> Unit,
    private val onCorrectionItemClick: (CorrectionAnswerItem) -> Unit,
    private val onActionClick: (ActionType) -> Unit,
    private val onExamTypeSelected: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each VIEW_TYPE_ code must equal the type of the matching ListItem, because getItemViewType
     * returns that type and onCreateViewHolder switches on it.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ANNOUNCEMENT = 1
        const val VIEW_TYPE_TAB_CONTROL = 2
        const val VIEW_TYPE_SQUARE_ANSWER = 3
        const val VIEW_TYPE_CORRECTION_HISTORY = 4
        const val VIEW_TYPE_LOADING_MORE = 5
        const val VIEW_TYPE_EMPTY = 6
        
        /**
         * The CSET pair is used when examTypeIndex is 0 and the CAA pair for any other index; both
         * values go into the "type" and "id" extras of the correction activities.
         */
        const val TYPE_CSET = 10
        const val TYPE_CAA = 20
        const val ID_CSET = 12
        const val ID_CAA = 23
        
        /**
         * 获取状态栏高度
         * 
         * @param context Context对象
         * @return 状态栏高度（像素）
         */
        fun getStatusBarHeight(context: Context): Int {
            // getIdentifier looks up the platform dimension by name and returns 0 when it is not
            // found, which gives the zero fallback below and leaves the header with no extra top
            // padding.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android") 
            return if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }
    }

    /**
     * Backing rows for the adapter; an index here is an adapter position, so every mutation below
     * is paired with a notify call for the same positions.
     */
    private val items = mutableListOf<ListItem>()
    /**
     * Which tab is shown. The tab styling reads it, and it gates addSquareData and addLoadingMore,
     * which do nothing while it is true.
     */
    private var isHistory = true
    private var sortLabel = "综合"
    private var examTypes = listOf<String>()
    /**
     * 0 selects CSET and any other value selects CAA, both in header binding and in the intents.
     * Written by setExamTypes and by the exam type dialog.
     */
    private var examTypeIndex = 0
    private var filterHighlighted = false
    private var sortHighlighted = false
    /**
     * Stays null until setNotices is called; while null the banner shows a placeholder line.
     */
    private var notices: List<NoticeItem>? = null  // 公告数据缓存

    // 列表项类型
    sealed class ListItem(val type: Int) {
        /**
         * Each code is the VIEW_TYPE_ constant of the same role, so onCreateViewHolder inflates the
         * layout whose holder onBindViewHolder casts to.
         */
        object HeaderItem : ListItem(VIEW_TYPE_HEADER)  // Header
        object AnnouncementItem : ListItem(VIEW_TYPE_ANNOUNCEMENT)  // 公告
        object TabControlItem : ListItem(VIEW_TYPE_TAB_CONTROL)  // Tab控制
        data class SquareAnswerData(val item: CorrectionAnswerItem) : ListItem(VIEW_TYPE_SQUARE_ANSWER)  // 广场答案
        data class CorrectionData(val item: CorrectionAnswerItem) : ListItem(VIEW_TYPE_CORRECTION_HISTORY)  // 批改历史数据
        object LoadingMoreItem : ListItem(VIEW_TYPE_LOADING_MORE)  // 加载更多
        object EmptyItem : ListItem(VIEW_TYPE_EMPTY)  // 空状态视图
    }

    // 操作类型
    enum class ActionType {
        SINGLE_CORRECTION,   // 单问批改
        SET_CORRECTION,      // 套题批改
        SINGLE_STUDY,        // 单题学习
        SET_STUDY            // 套题学习
    }

    // ViewHolders
    inner class HeaderSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val subjectTitle: TextView = itemView.findViewById(R.id.tv_subject_title)
        private val fakeSpinner: TextView = itemView.findViewById(R.id.tv_fake_spinner)
        private val singleCorrectionArea: LinearLayout = itemView.findViewById(R.id.ll_single_correction)
        private val setCorrectionArea: LinearLayout = itemView.findViewById(R.id.ll_set_correction)
        private val singleStudyArea: LinearLayout = itemView.findViewById(R.id.ll_single_study)
        private val setStudyArea: LinearLayout = itemView.findViewById(R.id.ll_set_study)

        fun bind() {
            // 设置状态栏适配
            itemView.background = HeaderBackgroundDrawable()
            val statusBarHeight = getStatusBarHeight(itemView.context)
            itemView.setPadding(
                itemView.paddingLeft,
                statusBarHeight,
                itemView.paddingRight,
                itemView.paddingBottom
            )

            // 更新标题和模拟下拉框
            val currentType = if (examTypeIndex == 0) ExamType.CSET else ExamType.CAA
            subjectTitle.text = currentType.subjectName
            fakeSpinner.text = currentType.shortName

            // 设置事件监听器
            fakeSpinner.setOnClickListener { showExamTypeDialog() }
            // The safe call means a layout without this view simply gets no listener.
            itemView.findViewById<View>(R.id.search_box_container)?.setOnClickListener {
                // Each click handler here acts only when the row's context is a FragmentActivity;
                // otherwise the click does nothing.
                if (itemView.context is FragmentActivity) {
                    val activity = itemView.context as FragmentActivity
                    BetaNoticeDialog.showIfNotShown(activity.supportFragmentManager)
                }
            } // 搜索框点击
            singleCorrectionArea.setOnClickListener {
                if (itemView.context is FragmentActivity) {
                    val intent = Intent(itemView.context, SingleQuestionCorrectActivity::class.java).apply {
                        // examTypeIndex is read when the click happens, not at bind time, so a
                        // choice made in the dialog after binding still reaches the started
                        // activity.
                        putExtra("id", if (examTypeIndex == 0) ID_CSET else ID_CAA)
                        putExtra("type", if (examTypeIndex == 0) TYPE_CSET else TYPE_CAA)
                    }
                    itemView.context.startActivity(intent)
                }
            }
            setCorrectionArea.setOnClickListener {
                if (itemView.context is FragmentActivity) {
                    val intent = Intent(itemView.context, SetQuestionCorrectActivity::class.java).apply {
                        putExtra("id", if (examTypeIndex == 0) ID_CSET else ID_CAA)
                        putExtra("type", if (examTypeIndex == 0) TYPE_CSET else TYPE_CAA)
                    }
                    itemView.context.startActivity(intent)
                }
            }
            singleStudyArea.setOnClickListener {
                // 点击跳转到单题学习 - WebView 处理
                if (itemView.context is FragmentActivity) {
                    // Opens WebViewActivity with a fixed address under the bundle key "url"; the
                    // set study area below does the same with a different address.
                    val intent = Intent(itemView.context, WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", "https://docs.example/wiki/YU1NwYSvVieaQ0kARpjcjQHtnib")
                    intent.putExtras(bundle)
                    itemView.context.startActivity(intent)
                }
            }
            setStudyArea.setOnClickListener {
                // 点击跳转到套题学习 - WebView 处理
                if (itemView.context is FragmentActivity) {
                    val intent = Intent(itemView.context, WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", "https://docs.example/wiki/DHufwD1cpiT7Dlky3e2caI7AnBd")
                    intent.putExtras(bundle)
                    itemView.context.startActivity(intent)
                }
            }
        }

        /**
         * Single-choice dialog with two fixed labels, pre-checked at examTypeIndex. Choosing
         * writes the index, passes the chosen label string to onExamTypeSelected and updates this
         * holder's views directly, with no notify.
         */
        private fun showExamTypeDialog() {
            val options = arrayOf("公务员-申论", "事业编-综应")
            val dialog = android.app.AlertDialog.Builder(itemView.context)
                .setTitle("选择考试类型")
                .setSingleChoiceItems(options, examTypeIndex) { dialog, which ->
                    examTypeIndex = which
                    onExamTypeSelected(options[which])

                    // which is 0 or 1, the positions of the two options, and maps to CSET or CAA
                    // the same way bind does.
                    val newType = if (which == 0) ExamType.CSET else ExamType.CAA
                    subjectTitle.text = newType.subjectName
                    fakeSpinner.text = newType.shortName
                    dialog.dismiss()
                }
                .create()

            dialog.show()
            // Width is set to 90% of the screen after show(); on a 1080 px wide screen that gives
            // 972 px, with height wrapping content.
            dialog.window?.setLayout((itemView.resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Banner row that shows the cached notices and handles a click on each of them.
     */
    inner class AnnouncementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val banner: TextBannerView = itemView.findViewById(R.id.tv_banner)

        fun bind() {
            notices?.let { list ->
                banner.setDatas(list.map { it.displayContent ?: it.title })
                banner.setItemOnClickListener { _, position ->
                    val notice = list.getOrNull(position) ?: return@setItemOnClickListener
                    android.util.Log.d("MainListAdapter", "点击公告: ${notice.title}")
                    // A non-empty URL opens in WebViewActivity. A null or empty URL shows
                    // displayContent as a long toast, falling back to a fixed text, and no toast
                    // appears when that content is an empty string.
                    val displayUrl = notice.displayUrl
                    if (displayUrl != null) {
                        if (displayUrl.isNotEmpty()) {
                            android.util.Log.d("MainListAdapter", "准备在WebView中打开URL: $displayUrl")
                            try {
                                // WebViewActivity's start helper passes the url on. Any
                                // exception it throws becomes a short toast.
                                WebViewActivity.start(itemView.context, displayUrl, notice.title ?: "公告详情")
                            } catch (e: Exception) {
                                android.util.Log.e("MainListAdapter", "打开WebView失败: ${e.message}")
                                Toast.makeText(itemView.context, "无法打开链接", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // 无链接时直接展示公告内容
                            val content: CharSequence = notice.displayContent ?: "暂无公告内容"
                            if (content.isNotEmpty()) {
                                Toast.makeText(itemView.context, content, Toast.LENGTH_LONG).show()
                            }
                        }
                    } else {
                        val content: CharSequence = notice.displayContent ?: "暂无公告内容"
                        if (content.isNotEmpty()) {
                            Toast.makeText(itemView.context, content, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            } ?: run {
                // Null notices branch: shows the placeholder line and clears the row's own click
                // listener.
                banner.setDatas(listOf("暂无公告"))
                itemView.setOnClickListener(null)
            }
        }
    }

    /**
     * Tab row: the two tab labels, plus filter and sort buttons whose label and colours come from
     * adapter fields.
     */
    inner class TabControlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val historyTab: TextView = itemView.findViewById(R.id.tv_tab_history)
        private val plazaTab: TextView = itemView.findViewById(R.id.tv_tab_plaza)
        private val filterButton: TextView = itemView.findViewById(R.id.tv_filter_button)
        private val scoreSortButton: TextView = itemView.findViewById(R.id.tv_score_sort_button)

        fun bind() {
            updateTabStyles()
            scoreSortButton.text = sortLabel

            // The tab first reports through onTabClick and then restyles from isHistory. The
            // restyle reflects the new tab only if the host updates isHistory (via setHistory or
            // updateData) synchronously inside the callback; otherwise the later notify restyles
            // it.
            historyTab.setOnClickListener {
                onTabClick(true)
                updateTabStyles()
            }
            plazaTab.setOnClickListener {
                onTabClick(false)
                updateTabStyles()
            }
            // These clicks only report to the host. The highlight and the label come back through
            // setFilterHighlighted, setSortHighlighted and setSortLabel.
            filterButton.setOnClickListener { onFilterClick() }
            scoreSortButton.setOnClickListener { onScoreSortClick() }

            // 高亮样式
            val filterColor = if (filterHighlighted) itemView.context.getColor(android.R.color.holo_orange_dark)
                              else itemView.context.getColor(android.R.color.darker_gray)
            val sortColor = if (sortHighlighted) itemView.context.getColor(android.R.color.holo_orange_dark)
                            else itemView.context.getColor(android.R.color.darker_gray)
            filterButton.setTextColor(filterColor)
            filterButton.typeface = android.graphics.Typeface.DEFAULT
            scoreSortButton.setTextColor(sortColor)
            scoreSortButton.typeface = android.graphics.Typeface.DEFAULT
        }

        /**
         * The selected tab gets black text and the other gets dark gray; both always get the
         * default typeface.
         */
        private fun updateTabStyles() {
            // 更新标签页视觉状态
            if (isHistory) {
                historyTab.setTextColor(itemView.context.getColor(android.R.color.black))
                historyTab.typeface = android.graphics.Typeface.DEFAULT
                plazaTab.setTextColor(itemView.context.getColor(android.R.color.darker_gray))
                plazaTab.typeface = android.graphics.Typeface.DEFAULT
            } else {
                plazaTab.setTextColor(itemView.context.getColor(android.R.color.black))
                plazaTab.typeface = android.graphics.Typeface.DEFAULT
                historyTab.setTextColor(itemView.context.getColor(android.R.color.darker_gray))
                historyTab.typeface = android.graphics.Typeface.DEFAULT
            }
        }
    }

    // 广场答案ViewHolder：复用SquareAnswerAdapter中的ViewHolder绑定逻辑
    inner class SquareAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A SquareAnswerAdapter is built per holder only so its inner holder's binding can be
         * used. Its item click opens ScoreReportActivity with the snowId as a string, and any
         * exception becomes a short toast.
         */
        private val squareAdapter = SquareAnswerAdapter { item ->
            val snowId = item.snowId
                android.util.Log.d("ScoreReport", "点击广场项目，snowId=$snowId")
                try {
                    ScoreReportActivity.start(itemView.context, item.snowId.toString())
                } catch (e: Exception) {
                    // 处理异常情况
                    android.util.Log.e("ScoreReport", "跳转失败: ${e.message}")
                    Toast.makeText(itemView.context, "跳转失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
        }
        
        /**
         * The inner holder wraps this same itemView, so its bind fills this row's views.
         */
        private val squareItemViewHolder = squareAdapter.SquareAnswerViewHolder(itemView)

        fun bind(item: CorrectionAnswerItem) {
            squareItemViewHolder.bind(item)
        }
    }

    // 批改历史ViewHolder
    inner class CorrectionHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tv_title)
        private val score: TextView = itemView.findViewById(R.id.tv_score)
        private val totalScore: TextView = itemView.findViewById(R.id.tv_total_score)
        private val scoreArea: LinearLayout = itemView.findViewById(R.id.ll_score_area)
        private val correctionStatus: TextView = itemView.findViewById(R.id.tv_correction_status)
        private val questionPreview: TextView = itemView.findViewById(R.id.tv_question_preview)
        private val difficultyTag: TextView = itemView.findViewById(R.id.tv_difficulty_tag)
        private val typeTag: TextView = itemView.findViewById(R.id.tv_type_tag)
        private val subjectTag: TextView = itemView.findViewById(R.id.tv_subject_tag)
        private val correctionTime: TextView = itemView.findViewById(R.id.tv_correction_time)


        fun bind(item: CorrectionAnswerItem) {
            // 添加调试日志
            android.util.Log.d("MainListAdapter", "标题: ${item.papersName}")
            android.util.Log.d("MainListAdapter", "status状态: ${item.status}")
            android.util.Log.d("MainListAdapter", "snowId: ${item.snowId}")
            
            title.text = item.papersName

            // 条件显示：根据status隐藏或显示分数区域
            if (item.status == 1 || item.status == 3) {
                // status为1或3时：隐藏score和totalScore，显示correction_status
                scoreArea.visibility = View.GONE
                correctionStatus.visibility = View.VISIBLE
                correctionStatus.text = when (item.status) {
                    1 -> "批改中"
                    3 -> "批改失败"
                    else -> "批改中"
                }
                // 点击无效果
                correctionStatus.setOnClickListener(null)
            } else {
                // 其他状态：显示score，隐藏correction_status
                scoreArea.visibility = View.VISIBLE
                correctionStatus.visibility = View.GONE
                score.text = item.score.toString()
                totalScore.text = "/${item.totalScore}"
            }
            questionPreview.text = item.queContent
            difficultyTag.text = item.formattedDifficultyTag

            // typeTag：只在有数据时显示
            if (item.typeTag.isNotEmpty()) {
                typeTag.text = item.typeTag
                typeTag.visibility = View.VISIBLE
            } else {
                typeTag.visibility = View.GONE
            }

            // subjectTag：只在有数据时显示
            if (item.subjectTag.isNotEmpty()) {
                subjectTag.text = item.subjectTag
                subjectTag.visibility = View.VISIBLE
            } else {
                subjectTag.visibility = View.GONE
            }

            correctionTime.text = item.displayTime

            // The listener captures this bind's item, and rebinding replaces it. Status 1 shows an
            // in-progress toast and status 3 a failure toast; any other status opens
            // ScoreReportActivity with snowId.toString(), turning exceptions into a toast with the
            // message.
            itemView.setOnClickListener {
                if (item.status == 1) {
                    // status=1：显示同步消息
                    Toast.makeText(itemView.context, "批改加速进行中。非高峰期约1分钟完成，高峰期约5～30分钟。", Toast.LENGTH_SHORT).show()
                } else if (item.status == 3) {
                    // status=3：显示服务消息
                    Toast.makeText(itemView.context, "批改失败，请点击下方我的，联系专属客服解决", Toast.LENGTH_SHORT).show()
                } else {
                    // 其他状态：执行跳转逻辑
                    android.util.Log.d("ScoreReport", "点击批改历史项目，snowId=${item.snowId}")
                    try {
                        ScoreReportActivity.start(itemView.context, item.snowId.toString())
                    } catch (e: Exception) {
                        // 处理异常情况
                        android.util.Log.e("ScoreReport", "跳转失败: ${e.message}")
                        Toast.makeText(itemView.context, "跳转失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    
    /**
     * The loading and empty holders only show their inflated layouts; binding sets nothing.
     */
    inner class LoadingMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            // 加载更多项无需特殊绑定
        }
    }
    
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            // 空状态视图无需特殊绑定
        }
    }

    // Adapter方法
    override fun getItemCount(): Int = items.size

    /**
     * The row's own type code is the view type, so onCreateViewHolder and onBindViewHolder stay in
     * step through the ListItem codes.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    /**
     * Inflates the layout for the view type without attaching it to parent. Any code outside the
     * seven constants throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.item_header_section_wrapper, parent, false)
                HeaderSectionViewHolder(view)
            }
            VIEW_TYPE_ANNOUNCEMENT -> {
                val view = inflater.inflate(R.layout.item_announcement, parent, false)
                AnnouncementViewHolder(view)
            }
            VIEW_TYPE_TAB_CONTROL -> {
                val view = inflater.inflate(R.layout.item_tab_control, parent, false)
                TabControlViewHolder(view)
            }
            VIEW_TYPE_SQUARE_ANSWER -> {
                val view = inflater.inflate(R.layout.item_square_answer, parent, false)
                SquareAnswerViewHolder(view)
            }
            VIEW_TYPE_CORRECTION_HISTORY -> {
                val view = inflater.inflate(R.layout.item_correction_history, parent, false)
                CorrectionHistoryViewHolder(view)
            }

            VIEW_TYPE_LOADING_MORE -> {
                val view = inflater.inflate(R.layout.item_loading_more, parent, false)
                LoadingMoreViewHolder(view)
            }
            VIEW_TYPE_EMPTY -> {
                val view = inflater.inflate(R.layout.item_empty_view, parent, false)
                EmptyViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * The casts depend on each ListItem's type matching the holder that onCreateViewHolder made
     * for that code. The when covers every subclass of the sealed ListItem.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ListItem.HeaderItem -> (holder as HeaderSectionViewHolder).bind()
            is ListItem.AnnouncementItem -> (holder as AnnouncementViewHolder).bind()
            is ListItem.TabControlItem -> (holder as TabControlViewHolder).bind()
            is ListItem.SquareAnswerData -> (holder as SquareAnswerViewHolder).bind(item.item)
            is ListItem.CorrectionData -> (holder as CorrectionHistoryViewHolder).bind(item.item)
            is ListItem.LoadingMoreItem -> (holder as LoadingMoreViewHolder).bind()
            is ListItem.EmptyItem -> (holder as EmptyViewHolder).bind()
        }
    }

    // Public API方法
    private var recyclerView: View? = null
    
    /**
     * 更新数据
     */
    fun updateData(squareItems: List<CorrectionAnswerItem> = emptyList(), 
                   correctionItems: List<CorrectionAnswerItem> = emptyList(), 
                   isHistory: Boolean = true) {
        // 调试日志
        android.util.Log.d("MainListAdapter", "isHistory = $isHistory")
        android.util.Log.d("MainListAdapter", "squareItems.size = ${squareItems.size}")
        android.util.Log.d("MainListAdapter", "correctionItems.size = ${correctionItems.size}")
        android.util.Log.d("MainListAdapter", "squareItems.isEmpty() = ${squareItems.isEmpty()}")
        android.util.Log.d("MainListAdapter", "correctionItems.isEmpty() = ${correctionItems.isEmpty()}")
        android.util.Log.d("MainListAdapter", "当前items.size = ${items.size}")
        
        // 检查更新前是否有空项 - 使用简单的for循环
        var hadEmptyItem = false
        for (item in items) {
            if (item is ListItem.EmptyItem) {
                hadEmptyItem = true
                break
            }
        }
        android.util.Log.d("MainListAdapter", "更新前是否有EmptyView = $hadEmptyItem")
        
        // Stored before rebuilding so that tab styling, addSquareData and addLoadingMore all see
        // the new tab.
        this.isHistory = isHistory
        items.clear()
        items.add(ListItem.HeaderItem)
        items.add(ListItem.AnnouncementItem)
        items.add(ListItem.TabControlItem)

        if (isHistory) {
            android.util.Log.d("MainListAdapter", "处理历史数据，correctionItems.size = ${correctionItems.size}")
            if (correctionItems.isEmpty()) {
                items.add(ListItem.EmptyItem)
            } else {
                android.util.Log.d("MainListAdapter", "添加${correctionItems.size}条历史数据")
                correctionItems.forEach { items.add(ListItem.CorrectionData(it)) }
            }
        } else {
            android.util.Log.d("MainListAdapter", "处理广场数据，squareItems.size = ${squareItems.size}")
            if (squareItems.isEmpty()) {
                items.add(ListItem.EmptyItem)
            } else {
                android.util.Log.d("MainListAdapter", "添加${squareItems.size}条广场数据")
                squareItems.forEach { items.add(ListItem.SquareAnswerData(it)) }
            }
        }

        android.util.Log.d("MainListAdapter", "最终items.size = ${items.size}")
        var hasEmptyItemAfterUpdate = false
        for (item in items) {
            if (item is ListItem.EmptyItem) {
                hasEmptyItemAfterUpdate = true
                break
            }
        }
        android.util.Log.d("MainListAdapter", "更新后是否有EmptyView = $hasEmptyItemAfterUpdate")
        // Full refresh, since positions after the three fixed rows can change completely.
        notifyDataSetChanged()
        
        // 如果EmptyView状态发生变化，额外通知一次以确保显示正确
        if (hadEmptyItem != hasEmptyItemAfterUpdate) {
            recyclerView?.post {
                notifyAllItemsChanged()
            }
        }
    }
    
    private fun notifyAllItemsChanged() {
        // Covers rows 0 through items.size - 1 as they are when the posted task runs.
        notifyItemRangeChanged(0, items.size)
    }

    /**
     * examTypes is only stored; binding reads examTypeIndex. If no header row exists yet, nothing
     * is notified and the next bind picks up the new index.
     */
    fun setExamTypes(types: List<String>, current: Int) {
        examTypes = types
        examTypeIndex = current
        val headerPosition = items.indexOfFirst { it is ListItem.HeaderItem }
        if (headerPosition != -1) {
            notifyItemChanged(headerPosition)
        }
    }

    fun setFilterHighlighted(highlighted: Boolean) {
        filterHighlighted = highlighted
        // Refreshes only the tab row, whose bind recolours the filter button from
        // filterHighlighted.
        val tabPosition = findTabControlPosition()
        notifyItemChanged(tabPosition)
    }

    /**
     * 设置公告数据
     */
    fun setNotices(notices: List<NoticeItem>) {
        // toList stores a copy, so later changes to the caller's list do not reach the banner
        // until setNotices is called again.
        this.notices = notices.toList()
        // Only the first notice is formatted, and only for the log line.
        val currentNotice = this.notices?.getOrNull(0)?.let {
            "title=${it.title}, noticeText=${it.noticeText}, jumpUrl=${it.jumpUrl}"
        } ?: "null"
        android.util.Log.d("MainListAdapter", "更新公告数据: 数量=${notices.size}, 当前公告=$currentNotice")

        // Only the announcement row is rebound; when it is absent, the stored notices show at its
        // next bind.
        val announcementPosition = items.indexOfFirst { it is ListItem.AnnouncementItem }
        if (announcementPosition != -1) {
            notifyItemChanged(announcementPosition)
        }
    }

    /**
     * Same pattern as setFilterHighlighted, for the sort button colour.
     */
    fun setSortHighlighted(highlighted: Boolean) {
        sortHighlighted = highlighted
        val tabPosition = findTabControlPosition()
        notifyItemChanged(tabPosition)
    }

    /**
     * The tab row's bind writes sortLabel into the sort button text.
     */
    fun setSortLabel(text: String) {
        sortLabel = text
        val tabPosition = findTabControlPosition()
        notifyItemChanged(tabPosition)
    }

    /**
     * Changes the tab styling only. The rows below keep their content until updateData rebuilds
     * them.
     */
    fun setHistory(isHistory: Boolean) {
        this.isHistory = isHistory
        val tabPosition = findTabControlPosition()
        notifyItemChanged(tabPosition)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Keeps the view so updateData can post work onto its message queue.
        this.recyclerView = recyclerView
    }
    
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Dropping the reference stops posting to a view that no longer shows this adapter.
        this.recyclerView = null
    }
    
    /**
     * 添加广场数据
     */
    fun addSquareData(newItems: List<CorrectionAnswerItem>) {
        // Appends a page to the square tab and is ignored on the history tab. Example: 3 fixed
        // rows + 10 answers + loading = 14 rows; removing the loading row leaves 13, so 10 new
        // items land at 13..22 via notifyItemRangeInserted(13, 10). An empty page still removes
        // the loading row.
        if (!isHistory) {
            android.util.Log.d("MainListAdapter", "🔄 addSquareData: 添加${newItems.size}条新数据")
            
            // 移除LoadingMore项和EmptyView
            val loadingMorePosition = items.indexOfFirst { it is ListItem.LoadingMoreItem }
            if (loadingMorePosition != -1) {
                items.removeAt(loadingMorePosition)
                notifyItemRemoved(loadingMorePosition)
                android.util.Log.d("MainListAdapter", "移除LoadingMore项，位置: $loadingMorePosition")
            }
            
            // Removing the empty row lets a page that arrives after an empty result replace it;
            // only the first empty row found is removed.
            val emptyPosition = items.indexOfFirst { it is ListItem.EmptyItem }
            if (emptyPosition != -1) {
                items.removeAt(emptyPosition)
                notifyItemRemoved(emptyPosition)
                android.util.Log.d("MainListAdapter", "移除EmptyView项，位置: $emptyPosition")
            }
            
            // Taken after both removals, so it is the first position the new rows occupy.
            val insertPosition = items.size
            
            newItems.forEach { item ->
                items.add(ListItem.SquareAnswerData(item))
            }
            
            // 使用范围插入
            notifyItemRangeInserted(insertPosition, newItems.size)
            
            android.util.Log.d("MainListAdapter", "📄 增量添加完成，从位置${insertPosition}开始，添加${newItems.size}条，总数据量: ${countAnswerItems()}")
        }
    }
    
    /**
     * 统计答案项数量
     */
    fun countAnswerItems(): Int {
        // Counts rows of both answer kinds and ignores the fixed, loading and empty rows.
        return items.count { it is ListItem.SquareAnswerData || it is ListItem.CorrectionData }
    }

    /**
     * 查找Tab控制位置
     */
    fun findTabControlPosition(): Int {
        // Returns -1 when there is no tab row, e.g. before the first updateData.
        return items.indexOfFirst { it is ListItem.TabControlItem }
    }
    
    /**
     * 移除底部加载状态
     */
    fun removeLoadingMore() {
        // Works on either tab and removes only the first loading row found.
        val position = items.indexOfFirst { it is ListItem.LoadingMoreItem }
        if (position != -1) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }
    
    /**
     * 添加底部加载状态
     */
    fun addLoadingMore() {
        // Only on the square tab, and at most one loading row, appended after the last answer row.
        if (!isHistory) {
            val existingIndex = items.indexOfFirst { it is ListItem.LoadingMoreItem }
            if (existingIndex == -1) {
                items.add(ListItem.LoadingMoreItem)
                notifyItemInserted(items.size - 1)
            }
        }
    }
}
