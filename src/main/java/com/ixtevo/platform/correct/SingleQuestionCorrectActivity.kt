/*
 * Shows question categories as a three-level tree. Groups and their children sit in an
 * ExpandableListView, and each child row draws its grandchildren inline. On every resume the view
 * model fetches the list for the "id" int extra. The observer copies the result into groups and
 * childrenMap and refreshes the adapter, which reads only those two fields. Tapping a group row, a
 * leaf child or a grandchild opens QuestionDetailActivity with a title, the item's snowId as a
 * string, and this page's own "id" extra passed on as "type".
 */
package com.ixtevo.platform.correct

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.databinding.ActivitySingleQuestionCorrectBinding

import kotlinx.coroutines.launch

/**
 * 单题批改页面，展示题目分组和题目列表。
 */
class SingleQuestionCorrectActivity : BaseActivity<ActivitySingleQuestionCorrectBinding>() {
    val mViewModel: SingleQuestionCorrectViewModel by lazy { ViewModelProvider(this).get(SingleQuestionCorrectViewModel::class.java) }
    lateinit var expandableListView: ExpandableListView
    lateinit var adapter: QuestionAdapter
    var groups: List<SingleQuestionData> = emptyList()
    /**
     * Keyed by each group's snowId as a string, so a group with snowId 42 is found under "42". It
     * is rebuilt together with groups on every update. If two groups share a snowId, associate
     * keeps the later list.
     */
    var childrenMap: Map<String, List<SingleQuestionData>> = emptyMap()

    override fun getLayoutId() = R.layout.activity_single_question_correct

    /**
     * The observer uses adapter, which is only assigned in initViews just below. LiveData calls
     * observers only once the activity is at least started, so initViews must have run before any
     * value is delivered.
     */
    override fun initView() {
        // 观察题目列表数据并更新适配器
        mViewModel.questions.observe(this) { data ->
            groups = data
            childrenMap = data.associate { it.snowId.toString() to it.children }
            adapter.notifyDataSetChanged()
        }
        initViews()
    }

    // 初始化ExpandableListView及标题栏
    private fun initViews(){
        expandableListView = findViewById(R.id.expandableListView)
        adapter = QuestionAdapter()
        expandableListView.setAdapter(adapter)
        binding?.layoutTitle?.titleIcon?.setOnClickListener {
            finish()
        }
        binding?.layoutTitle?.actionText?.text = "单题批改"
    }

    /**
     * Fetching here rather than once means returning from the detail page reloads the list. A
     * missing extra sends 0.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            mViewModel.categoryRequest(intent.getIntExtra("id",0))
        }
    }

    /**
     * Holds no data of its own. It reads groups and childrenMap from the activity on every call,
     * so replacing those fields and calling notifyDataSetChanged is the only way to update it.
     */
    inner class QuestionAdapter : BaseExpandableListAdapter() {
        // snowIds of the children whose grandchild rows are shown.
        private val openChildren = mutableSetOf<Long>()

        override fun getGroupCount(): Int = groups.size

        /**
         * Returns 0 when the group has no entry in childrenMap.
         */
        override fun getChildrenCount(groupPosition: Int): Int =
            childrenMap[groups[groupPosition].snowId.toString()]?.size ?: 0

        override fun getGroup(groupPosition: Int): Any = groups[groupPosition]

        override fun getChild(
            groupPosition: Int,
            childPosition: Int
        ): Any? =
            childrenMap[groups[groupPosition].snowId.toString()]?.get(childPosition)

        /**
         * Ids are plain positions, so they change whenever the list is reordered.
         */
        override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

        override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

        override fun hasStableIds(): Boolean = true

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val view = convertView ?: LayoutInflater.from(this@SingleQuestionCorrectActivity)
                .inflate(R.layout.item_group, parent, false)

            val state = view.findViewById<ImageView>(R.id.list_state)
            val title = view.findViewById<TextView>(R.id.group_title)
            val arrow = view.findViewById<ImageView>(R.id.group_arrow)

            title.text = groups[groupPosition].name
            // The arrow turns 90 degrees while the group is open.
            arrow.rotation = if (isExpanded) 90f else 0f
            state.setImageResource(if(isExpanded) R.mipmap.icon_list_expand else R.mipmap.icon_list_contract)
            // Collapses every other open group first, so at most one group stays expanded.
            // isExpanded is captured at bind time, and the row is rebound after each expand or
            // collapse.
            state.setOnClickListener {
                for (i in groups.indices) {
                    if (i != groupPosition && expandableListView.isGroupExpanded(i)) {
                        expandableListView.collapseGroup(i)
                    }
                }
                if (isExpanded) {
                    expandableListView.collapseGroup(groupPosition)
                } else {
                    expandableListView.expandGroup(groupPosition)
                }
            }

            // A tap on the row outside the state icon opens the detail page instead of expanding
            // the group.
            view.setOnClickListener {
                // 跳转到题目详情页面
                val intent = Intent(this@SingleQuestionCorrectActivity, QuestionDetailActivity::class.java)
                intent.putExtra("title", groups[groupPosition].name)
                intent.putExtra("id", groups[groupPosition].snowId.toString())
                intent.putExtra("type", this@SingleQuestionCorrectActivity.intent.getIntExtra("id", 0))
                startActivity(intent)
            }
            return view
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val view = convertView ?: LayoutInflater.from(this@SingleQuestionCorrectActivity)
                .inflate(R.layout.item_child, parent, false)
            // getChild returns null when the group has no map entry. In that case the title text
            // is set to null and no grandchildren are added.
            val childData = getChild(groupPosition, childPosition) as? SingleQuestionData
            val title = view.findViewById<TextView>(R.id.title_child)
            title.text = childData?.name

            val grandChildren = view.findViewById<LinearLayout>(R.id.grand_child)
            // 复用的视图先清空旧的子项
            grandChildren.removeAllViews()
            // A recycled row shows its own child's state, not the last one's.
            grandChildren.visibility = if (childData?.snowId in openChildren) View.VISIBLE else View.GONE
            // Each bind inflates a fresh view for every grandchild, because the container was
            // emptied above.
            childData?.children?.forEach { grandChild ->
                val grandView = LayoutInflater.from(this@SingleQuestionCorrectActivity)
                    .inflate(R.layout.item_grand_child, parent, false)
                val grandTitle = grandView.findViewById<TextView>(R.id.title_child)
                grandTitle.text = grandChild.name
                grandView.setOnClickListener { _ ->
                    // 跳转到题目详情页面
                    val intent = Intent(this@SingleQuestionCorrectActivity, QuestionDetailActivity::class.java)
                    intent.putExtra("title", grandChild.name)
                    intent.putExtra("id", grandChild.snowId.toString())
                    intent.putExtra("type", this@SingleQuestionCorrectActivity.intent.getIntExtra("id", 0))
                    startActivity(intent)
                }
                grandChildren.addView(grandView)
            }

            val childView = view.findViewById<View>(R.id.child_view)
            childView.setOnClickListener {
                // isNullOrEmpty is also true when childData is null, so such a row opens the
                // detail page rather than toggling.
                if (childData?.children.isNullOrEmpty()) {
                    // 跳转到题目详情页面
                    val intent = Intent(this@SingleQuestionCorrectActivity, QuestionDetailActivity::class.java)
                    intent.putExtra("title", childData?.name ?: "")
                    intent.putExtra("id", childData?.snowId.toString())
                    intent.putExtra("type", this@SingleQuestionCorrectActivity.intent.getIntExtra("id", 0))
                    startActivity(intent)
                } else {
                    // Toggles the current visibility rather than reading openChildren. The set is
                    // then updated to match, so rebinding restores the same state.
                    grandChildren.visibility =
                        if (grandChildren.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    childData?.let {
                        if (grandChildren.visibility == View.VISIBLE) openChildren.add(it.snowId) else openChildren.remove(it.snowId)
                    }
                }
            }
            return view
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
    }

}
