/*
 * Shows a screen where the user picks a province and browses the papers loaded for it, with
 * pull-to-refresh and load-more paging, and opens a detail screen for a tapped paper. initView
 * asks the view model for provinces, the first one becomes the province adapter's selectedId, and
 * each change of selectedId triggers a paper load. Both adapters read their lists straight from
 * the view model's LiveData values instead of keeping copies, so the notifyDataSetChanged calls
 * made after each list change are what keep the rows in step.
 */
package com.ixtevo.platform.correct

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.databinding.ActivitySetQuestionCorrectBinding
import com.liaoinstan.springview.widget.SpringView
import kotlinx.coroutines.launch
import refresh.FooterCreator
import refresh.HeaderCreator

class SetQuestionCorrectActivity : BaseActivity<ActivitySetQuestionCorrectBinding>() {

    private val viewModel by lazy { ViewModelProvider(this)[SetQuestionCorrectViewModel::class.java] }
    private val provinceAdapter = ProvinceAdapter()
    private val paperAdapter = PaperAdapter()

    override fun getLayoutId(): Int = R.layout.activity_set_question_correct

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        // Both extras fall back to 0 when absent; id goes, as a string, into every paper request,
        // while type is used only for the province request.
        val id = intent.getIntExtra("id", 0)
        val type = intent.getIntExtra("type", 0)

        binding?.layoutTitle?.actionText?.text = "套题批改"
        binding?.layoutTitle?.titleIcon?.setOnClickListener { this.finish() }

        binding?.provinceView?.adapter = provinceAdapter
        binding?.papersView?.adapter = paperAdapter

        binding?.springView?.setHeader(HeaderCreator(this))
        binding?.springView?.setFooter(FooterCreator(this))
        binding?.springView?.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                lifecycleScope.launch {
                    // Load-more sends the current selection and id without the third argument, so
                    // the view model appends or continues paging by its own rules.
                    viewModel.loadPaperPage(
                        provinceAdapter.selectedId.value.toString(),
                        id.toString()
                    )
                }
            }

            override fun onRefresh() {
                lifecycleScope.launch {
                    // Refresh passes true as the third argument, which the view model uses to
                    // start paging over for the same province.
                    viewModel.loadPaperPage(
                        provinceAdapter.selectedId.value.toString(),
                        id.toString(),
                        true
                    )
                }
            }
        })
        // The footer is offered only while the view model reports a further page.
        viewModel.hasNextLiveData.observe(this) { enable ->
            binding?.springView?.setEnableFooter(enable)
        }

        // Each new paper list ends both the refresh and load-more animations, then redraws every
        // row.
        viewModel.paperList.observe(this) {
            binding?.springView?.onFinishFreshAndLoad()
            paperAdapter.notifyDataSetChanged()
        }

        // LiveData hands its latest value to an observer when it becomes active, so a province
        // list set before the observer below is registered is still delivered.
        lifecycleScope.launch { viewModel.loadProvinces(type.toString()) }

        viewModel.provinceList.observe(this) {
            if (it.isNotEmpty()) {
                // Choosing the first province fires the selectedId observer, which starts the
                // first paper load; an empty list leaves the selection and papers untouched.
                provinceAdapter.selectedId.value = it.first().snowId
                provinceAdapter.notifyDataSetChanged()
            }
        }

        // LiveData does not skip equal values, so tapping the already selected province sets the
        // same id and reloads its papers.
        provinceAdapter.selectedId.observe(this) {
            it?.let {
                lifecycleScope.launch { viewModel.loadPapers(it.toString(), id.toString()) }
            }
        }

        viewModel.paperLoaded.observe(this) {
            if (it) {
                // Posting defers the scroll until the pending layout from the redraw has run, so
                // the list lands at its first item.
                binding?.papersView?.post {
                    binding?.papersView?.scrollToPosition(0)
                }
            }
        }
    }

    inner class ProvinceAdapter : RecyclerView.Adapter<ProvinceAdapter.ViewHolder>() {

        /**
         * Holds the snowId of the highlighted province; it stays null until provinces arrive or a
         * row is tapped.
         */
        val selectedId = MutableLiveData<Long>()

        override fun getItemCount(): Int = viewModel.provinceList.value?.size ?: 0

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            viewModel.provinceList.value?.let {
                val data = it.getOrNull(position)
                val textView = holder.itemView as? TextView
                textView?.run {
                    data?.let {
                        textView.text = data.province
                        // A row counts as selected only when its snowId equals a non-null
                        // selectedId; text and background both switch between the selected and
                        // unselected colour resources.
                        textView.setTextColor(
                            ContextCompat.getColor(
                                this@SetQuestionCorrectActivity,
                                if (selectedId.value != null && data.snowId == selectedId.value)
                                    R.color.color_FF8D21
                                else
                                    R.color.color_B7B9C1
                            )
                        )
                        textView.setBackgroundColor(
                            ContextCompat.getColor(
                                this@SetQuestionCorrectActivity,
                                if (selectedId.value != null && data.snowId == selectedId.value)
                                    R.color.white
                                else
                                    R.color.color_F8F8F8
                            )
                        )
                        // Redrawing every row clears the old highlight; the activity's selectedId
                        // observer then loads the new province's papers.
                        textView.setOnClickListener {
                            selectedId.value = data.snowId
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_province, parent, false)
            )
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    inner class PaperAdapter : RecyclerView.Adapter<PaperAdapter.ViewHolder>() {

        override fun getItemCount(): Int = viewModel.paperList.value?.size ?: 0

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The name is read from the view model's current list at bind time.
            holder.nameView.text = viewModel.paperList.value?.get(position)?.name
            holder.itemView.setOnClickListener {
                // The list is read again when the row is tapped, and the paper's name and snowId
                // are passed on as the papersName and paperId extras.
                val papersName = viewModel.paperList.value?.get(position)?.name
                val paperId = viewModel.paperList.value?.get(position)?.snowId
                startActivity(Intent(
                    this@SetQuestionCorrectActivity,
                    CorrectDetailActivity::class.java
                ).apply {
                    putExtra("papersName", papersName)
                    putExtra("paperId", paperId)
                })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_paper, parent, false)
            )
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Looked up once per holder so binding does not repeat the view search.
             */
            val nameView: TextView = itemView.findViewById(R.id.paperName)
        }
    }
}
