/*
 * Shows a pull-to-refresh list of saved items for one category, with a row of sub-category tabs
 * above it. Category data comes from an activity-scoped MyCollectViewModel, while the item list,
 * paging and next-page flag live in a fragment-scoped CollectListViewModel. Loads run in
 * lifecycleScope: on view creation with the first sub-title of the category at selectedIndex, on a
 * tab tap with the tapped sub-title, and on SpringView's refresh and load-more gestures. LiveData
 * observers then end the spring animations, rebind the list, toggle the empty view and footer, and
 * scroll to the top after a first page.
 */
package com.ixtevo.platform.collect

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.platform.R
import com.liaoinstan.springview.widget.SpringView
import kotlinx.coroutines.launch
import refresh.FooterCreator
import refresh.HeaderCreator

class CollectListFragment : Fragment(R.layout.fragment_collect_list) {

    /**
     * Shared with the activity, so category data loaded there is read here; it is assigned in
     * onViewCreated, and reading it earlier throws.
     */
    lateinit var mViewModel: MyCollectViewModel
    /**
     * Index into mViewModel.categories choosing whose sub-titles are loaded; the value it holds
     * when onViewCreated runs picks the initial load.
     */
    var selectedIndex = 0
    /**
     * Copied into the tab adapter once in onViewCreated; reassigning it later does not reach the
     * adapter.
     */
    var categories: List<String> = listOf()

    /**
     * Scoped to this fragment, so each instance pages its own list.
     */
    private val listViewModel: CollectListViewModel by lazy {
        ViewModelProvider(this).get(CollectListViewModel::class.java)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(MyCollectViewModel::class.java)
        val categoryAdapter = CategoryAdapter()
        // The tapped position i indexes the sub-titles of the category at selectedIndex; a
        // position with no sub-title loads nothing.
        categoryAdapter.itemClickListener = { i ->
            lifecycleScope.launch {
                val title = mViewModel.categories.value?.get(selectedIndex)?.subTitles?.getOrNull(i)
                title?.let {
                    listViewModel.loadCollectList(it.moduleType, true)
                }
            }
        }
        categoryAdapter.setItems(categories)
        view.findViewById<RecyclerView>(R.id.category_list).adapter = categoryAdapter
        val springView = view.findViewById<SpringView>(R.id.springView)
        val collectList = view.findViewById<RecyclerView>(R.id.collect_list)
        listViewModel.firstPageLoaded.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Posting runs the scroll on a later frame, after the list has had a chance to lay
                // out the new data.
                collectList.post {
                    collectList.scrollToPosition(0)
                }
            }
        })
        springView.setHeader(HeaderCreator(requireContext()))
        springView.setFooter(FooterCreator(requireContext()))
        springView.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                // 上拉加载
                lifecycleScope.launch {
                    // Called with no arguments, so the view model decides what to fetch next from
                    // its own state.
                    listViewModel.loadCollectList()
                }
            }

            override fun onRefresh() {
                // 下拉刷新
                lifecycleScope.launch {
                    // Passes a null type with the same true flag used by the initial and tab
                    // loads.
                    listViewModel.loadCollectList(null, true)
                }
            }
        })
        // The footer is enabled only while the view model reports another page, so load-more
        // cannot be pulled past the end.
        listViewModel.hasNextLiveData.observe(viewLifecycleOwner) {
            springView.setEnableFooter(it)
        }
        val collectAdapter = CollectAdapter()
        collectList.adapter = collectAdapter
        listViewModel.collectList.observe(viewLifecycleOwner, Observer {
            // Ends whichever spring gesture started the load before the full rebind.
            springView?.onFinishFreshAndLoad()
            collectAdapter.notifyDataSetChanged()
            // The empty view shows when the list is null or has no items.
            view.findViewById<TextView>(R.id.empty).visibility =
                if (!it.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
        lifecycleScope.launch {
            // The type is the first sub-title's moduleType, or null when the category or its
            // sub-titles are missing.
            listViewModel.loadCollectList(
                mViewModel.categories.value?.getOrNull(
                    selectedIndex
                )?.subTitles?.getOrNull(0)?.moduleType, true
            )
        }
    }

    inner class CategoryAdapter :
        RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val categoryText: TextView = itemView.findViewById(R.id.category)
        }

        /**
         * Starts at 0, so the first tab is drawn selected before any tap.
         */
        var selectedPosition = 0

        var itemClickListener: ((Int) -> Unit)? = null

        private val items: MutableList<String> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_category_title, parent, false)
            return ViewHolder(itemView)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(
            holder: ViewHolder,
            @SuppressLint("RecyclerView") position: Int
        ) {
            // Example: with tab 0 selected, tapping tab 2 sets selectedPosition to 2, redraws
            // every tab's color and invokes itemClickListener(2); tapping tab 2 again does
            // nothing.
            holder.categoryText.setOnClickListener {
                if (position != selectedPosition) {
                    selectedPosition = position
                    notifyDataSetChanged()
                    itemClickListener?.invoke(position)
                }
            }
            holder.categoryText.text = items[position]
            holder.categoryText.setTextColor(
                requireContext().getColor(
                    if (selectedPosition == position)
                        R.color.color_FF8D21 else R.color.color_1E1F24
                )
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Does not notify, so the new items show only on the next full bind; here it runs before
         * the adapter is attached.
         */
        fun setItems(list: List<String>) {
            items.clear()
            items.addAll(list)
        }
    }

    /**
     * Holds no data: count and rows are read from listViewModel.collectList on each bind, so the
     * observer's notifyDataSetChanged is what refreshes it.
     */
    inner class CollectAdapter :
        RecyclerView.Adapter<CollectAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleText: TextView = itemView.findViewById(R.id.collect_title)
            val descText: TextView = itemView.findViewById(R.id.collect_desc)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_collect, parent, false)
            return ViewHolder(itemView)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            listViewModel.collectList.value?.getOrNull(position)?.let {
                holder.titleText.text = it.name
                // Shows the item's question count, e.g. num 5 gives 已收藏5题.
                holder.descText.text = "已收藏${it.num}题"
                holder.itemView.setOnClickListener { view ->
                    startActivity(
                        Intent(
                            requireActivity(), CollectDetailActivity::class.java
                        ).apply {
                            putExtra("snowId", it.snowId)
                            // Read from currentId at tap time, not when the row was bound.
                            putExtra("moduleType", listViewModel.currentId)
                            putExtra("title", it.name)
                        })
                }
            }
        }

        override fun getItemCount(): Int {
            // Zero rows until the first result arrives.
            return listViewModel.collectList.value?.size ?: 0
        }
    }
}
