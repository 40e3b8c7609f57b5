/*
 * Shows a list of material modules as swipeable pages with custom tabs, reading the list and
 * reading mode from a CorrectDetailViewModel scoped to the activity. The root view is inflated
 * once and reused when the view is made again, so the pager, adapter, tab listener and observers
 * are wired only once in initViews. Each page is a CanvasFragment built from one module's content
 * and cached by position. Each tab title comes from that module's indexNumStr.
 */
package com.ixtevo.platform.correct

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ixtevo.platform.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MaterialDetailFragment : Fragment() {
    /**
     * Taken from the activity, so it lives longer than this fragment's view.
     */
    private lateinit var viewModel: CorrectDetailViewModel

    private lateinit var pagerAdapter: FragmentStateAdapter

    /**
     * Kept between onCreateView calls so the pager and tab views survive when the view is made
     * again.
     */
    private var rootView: View? = null

    /**
     * Entries are added by createFragment and are never replaced or cleared here, so a position
     * keeps its first fragment even if the list changes.
     */
    private val fragmentCache = mutableMapOf<Int, Fragment>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_correct_detail, container, false)
            initViews(rootView!!)
        }

        return rootView
    }

    private fun initViews(rootView: View) {
        viewModel = ViewModelProvider(requireActivity())[CorrectDetailViewModel::class.java]
        val tabLayout = rootView.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = rootView.findViewById<ViewPager2>(R.id.view_pager)
        // The pager does not save or restore its own view state, so its pages come only from the
        // live adapter.
        viewPager.isSaveEnabled = false
        pagerAdapter = object : FragmentStateAdapter(this) {
            // A null list gives zero pages.
            override fun getItemCount() = viewModel.materialModules.value?.size ?: 0

            override fun createFragment(position: Int): Fragment {
                return fragmentCache.getOrPut(position) {
                    // A position with no module gets an empty content string.
                    CanvasFragment.newInstance(
                        viewModel.materialModules.value?.getOrNull(position)?.content ?: ""
                    )
                }

            }
        }
        viewPager.adapter = pagerAdapter

        // The mediator calls configureTab for every page and builds the tabs again when the
        // adapter reports changes.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A selected tab gets a dark bold title and a visible indicator, and onTabUnselected
            // undoes both.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.question_title)?.apply {
                    setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_1E1F24
                        )
                    )
                    paint.isFakeBoldText = true
                }

                tab?.customView?.findViewById<ImageView>(R.id.indicator)?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.question_title)?.apply {
                    setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_848691
                        )
                    )

                    paint.isFakeBoldText = false
                }
                tab?.customView?.findViewById<ImageView>(R.id.indicator)?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        // Observed for the fragment's whole life, as the cached view is reused when the view is
        // made again.
        viewModel.materialModules.observe(this) {
            if (it.isNotEmpty()) {
                // This keeps every page alive, so 5 modules give a limit of 5. An empty list
                // leaves the limit unchanged, because ViewPager2 rejects 0.
                viewPager.offscreenPageLimit = it.size
            }
            pagerAdapter.notifyDataSetChanged()
        }

        viewModel.readingMode.observe(this) {
            // Swiping is allowed only while readingMode is true.
            viewPager.isUserInputEnabled = it
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // If the list has no entry at this position, the title is set to null.
        val titles = viewModel.materialModules.value?.map { it.indexNumStr }
        val customView =
            LayoutInflater.from(requireContext()).inflate(R.layout.frame_paper_title, null)
        val titleTextView: TextView = customView.findViewById(R.id.question_title)

        titleTextView.text = titles?.getOrNull(position)
        tab.customView = customView
    }
}
