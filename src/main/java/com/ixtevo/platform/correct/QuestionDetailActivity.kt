/*
 * Shows a paged list of questions for one category, named by the "id" extra, and lets the user
 * narrow it with a cascade filter dialog. The activity and its inner adapter share one
 * QuestionDetailViewModel: the activity starts loads, and the adapter reads questionList.value
 * directly instead of keeping its own copy. Refresh, load-more and filter confirmation all go
 * through loadQuestionList. Each questionList emission ends the SpringView animations and rebinds
 * the whole list.
 */
package com.ixtevo.platform.correct

import android.annotation.SuppressLint
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import util.DimenUtil
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.databinding.ActivityQuestionDetailBinding
import com.ixtevo.platform.main.correction.CascadeFilterDialogFragment
import com.ixtevo.platform.main.correction.FilterDialogConfig
import com.ixtevo.platform.main.correction.FilterSelectionCallback
import com.liaoinstan.springview.widget.SpringView
import kotlinx.coroutines.launch
import refresh.FooterCreator
import refresh.HeaderCreator

class QuestionDetailActivity : BaseActivity<ActivityQuestionDetailBinding>() {

    /**
     * Created lazily on first access, so the adapter and the listeners all use the same ViewModel
     * instance.
     */
    private val mViewModel: QuestionDetailViewModel by lazy {
        ViewModelProvider(this).get(QuestionDetailViewModel::class.java)
    }
    /**
     * Holds no data of its own; every count and bind reads the current questionList value.
     */
    private val adapter : QuestionDetailAdapter = QuestionDetailAdapter()

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        binding?.recyclerView?.adapter = adapter
        binding?.layoutTitle?.titleIcon?.setOnClickListener { finish() }

        // The title bar is used in a swapped way: actionText shows the passed title, and titleText
        // becomes the filter trigger styled below.
        binding?.layoutTitle?.actionText?.text = intent?.getStringExtra("title")
        binding?.layoutTitle?.titleText?.apply {
            text = "筛选"
            setTextColor(ContextCompat.getColor(context, R.color.color_848691))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_arrow_down_gray_small, 0
            )
            compoundDrawablePadding = DimenUtil.dp2px(4f)
            visibility = View.VISIBLE
            setOnClickListener {

                // examType falls back to 0 when the "type" extra is missing.
                // initialSelectedFilters is the ViewModel's live list itself, not a copy.
                val config = FilterDialogConfig(
                    examType = intent.getIntExtra("type", 0)
                    , initialSelectedFilters = mViewModel.filterIds
                    , title = "筛选"
                )

                val callback = object : FilterSelectionCallback {
                    override fun onFilterConfirmed(selectedFilters: List<Long>) {
                        // The selection replaces filterIds in place. The dialog gets this same list
                        // as initialSelectedFilters, so it opens with the last confirmed choice.
                        mViewModel.filterIds.clear()
                        mViewModel.filterIds.addAll(selectedFilters)
                        lifecycleScope.launch {
                            // Passing true reloads from the first page so the new filter applies
                            // to the whole list.
                            mViewModel.loadQuestionList(true)
                        }
                    }

                    override fun onFilterCancelled() {
                    }
                }

                val dialogFragment =
                    CascadeFilterDialogFragment.newInstance(config, callback)
                // The dialog is shown with an empty tag, so it cannot be found again by tag.
                dialogFragment.show(supportFragmentManager, "")
            }
        }


        // Without an "id" extra, setup stops here: no observers, pull listeners or first load are
        // set up, so the list stays empty while the filter button still works.
        mViewModel.categoryId = intent?.getStringExtra("id")?:return

        // The emitted list is not used here because the adapter reads the LiveData value itself; a
        // full notify covers both replaced and appended pages.
        mViewModel.questionList.observe(this) { questionList ->
            binding?.springView?.onFinishFreshAndLoad()
            adapter.notifyDataSetChanged()
        }

        // Pull-up loading is allowed only while the ViewModel reports another page.
        mViewModel.hasNextLiveData.observe(this) { hasNext ->
            binding?.springView?.setEnableFooter(hasNext)
        }
        binding?.springView?.setHeader(HeaderCreator(this))
        binding?.springView?.setFooter(FooterCreator(this))

        binding?.springView?.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                lifecycleScope.launch {
                    // Called with no argument, it fetches the next page, unlike onRefresh, which
                    // passes true.
                    mViewModel.loadQuestionList()
                }
            }

            override fun onRefresh() {
                lifecycleScope.launch {
                    mViewModel.loadQuestionList(true)
                }
            }
        })

        lifecycleScope.launch {
            // First load on entry, using the default non-refresh form like load-more.
            mViewModel.loadQuestionList()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question_detail
    }

    private inner class QuestionDetailAdapter() :
        RecyclerView.Adapter<QuestionDetailAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            // Reports 0 until the first list arrives, so nothing is bound before then.
            return mViewModel.questionList.value?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = mViewModel.questionList.value?.get(position)
            if (item == null) {
                return
            }
            holder.titleView.text = item.content
            holder.sourceView.text = item.papersName
            holder.difficultyView.text = item.difficultyDesc
            // The first two tags fill the type and subject labels. A missing tag gives null, which
            // shows as empty text.
            holder.typeView.text = item.tags?.getOrNull(0)
            holder.subjectView.text = item.tags?.getOrNull(1)
            // Only the last row hides its divider and shows the bottom space. For example, with 5
            // items, position 4 gets decoration GONE and space VISIBLE.
            holder.decorationView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
            holder.spaceView.visibility = if (position == itemCount - 1) View.VISIBLE else View.GONE
            // The listener is set again on every bind, so it captures this position's current
            // item.
            holder.itemView.setOnClickListener {
                val intent = Intent(this@QuestionDetailActivity, CorrectDetailActivity::class.java)
                intent.putExtra("paperId", item.paperId)
                intent.putExtra("papersName", item.papersName)
                startActivity(intent)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_question_detail, parent, false)
            )
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.title)
            val sourceView: TextView = view.findViewById(R.id.from)
            val difficultyView: TextView = view.findViewById(R.id.tv_difficulty_tag)
            val typeView: TextView = view.findViewById(R.id.tv_type_tag)
            val subjectView: TextView = view.findViewById(R.id.tv_subject_tag)
            val decorationView: View = view.findViewById(R.id.decoration)
            val spaceView: View = view.findViewById(R.id.space)
        }
    }
}
