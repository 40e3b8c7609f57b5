/*
 * Shows one pager page per question module from the activity-scoped CorrectDetailViewModel, with a
 * tab strip whose custom titles come from each module's indexNumStr. onCreateView inflates and
 * wires the views only once, then returns that same root view on every later call. Built pages are
 * cached by position, the selected tab's position is written back to viewModel.currentIndex, and
 * whether the pages can be swiped follows readingMode.
 */
package com.ixtevo.platform.correct

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ixtevo.platform.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class QueDetailFragment : Fragment() {

    private lateinit var viewModel: CorrectDetailViewModel
    private lateinit var pagerAdapter: FragmentStateAdapter

    //页面缓存
    private val fragments = mutableMapOf<Int, Fragment>()

    /**
     * Stays null until the first onCreateView, then holds the wired layout for reuse.
     */
    private var rootView: View? = null

    private fun initViews(view: View) {
        // Scoped to the activity, so every owner using that activity's provider gets this same
        // instance.
        viewModel = ViewModelProvider(requireActivity()).get(CorrectDetailViewModel::class.java)
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
        pagerAdapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // Each position builds its page once and reuses it afterwards. A missing module
                // gives a CanvasFragment with empty content, and a cached page keeps the content
                // it was built with.
                return fragments.getOrPut(position) {
                    val content = viewModel.queModules.value?.getOrNull(position)?.content.orEmpty()
                    CanvasFragment.newInstance(content)
                }
            }

            // Stays zero until queModules has a value, so the pager shows no pages before then.
            override fun getItemCount(): Int = viewModel.queModules.value?.size ?: 0
        }
        viewPager.adapter = pagerAdapter
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val titles = viewModel.queModules.value?.map { it.indexNumStr }
            val customView = LayoutInflater.from(requireContext()).inflate(
                R.layout.frame_paper_title,
                null
            )
            val titleView = customView.findViewById<TextView>(R.id.question_title)
            titleView.text = titles?.getOrNull(position)
            tab.customView = customView
        }.attach()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val title = tab?.customView?.findViewById<TextView>(R.id.question_title)
                title?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_1E1F24))
                title?.paint?.isFakeBoldText = true
                val indicator = tab?.customView?.findViewById<ImageView>(R.id.indicator)
                indicator?.isVisible = true
                // A null tab falls back to index 0.
                viewModel.currentIndex = tab?.position ?: 0
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val title = tab?.customView?.findViewById<TextView>(R.id.question_title)
                title?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_848691))
                title?.paint?.isFakeBoldText = false
                val indicator = tab?.customView?.findViewById<ImageView>(R.id.indicator)
                indicator?.isVisible = false
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Observed for the fragment's whole life, as the cached view is reused when the view is
        // made again.
        viewModel.queModules.observe(this) {
            if (it.isNotEmpty()) {
                // Keeps every page alive, so five modules give a limit of five. An empty list
                // leaves the limit unchanged, because ViewPager2 rejects 0.
                viewPager.offscreenPageLimit = it.size
            }
            // The attached TabLayoutMediator rebuilds the tabs when the adapter reports a change.
            pagerAdapter.notifyDataSetChanged()
        }

        viewModel.readingMode.observe(this) {
            // Swiping between pages works only while readingMode is true.
            viewPager.isUserInputEnabled = it
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A view made again gets the cached layout, so initViews and its observers run only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_correct_detail, container, false)
            initViews(rootView!!)
        }
        return rootView
    }

}
