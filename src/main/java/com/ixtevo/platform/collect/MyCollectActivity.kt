/*
 * Screen with one tab per collection category. It observes the view model's category list, and
 * each emission replaces the pager adapter and attaches a new tab mediator. Loading starts in
 * lifecycleScope after the observer is registered.
 */
package com.ixtevo.platform.collect

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.databinding.ActivityMyCollectBinding
import kotlinx.coroutines.launch

/**
 * 我的收藏：每个收藏分类一个标签页，页内为该分类的 CollectListFragment
 */
class MyCollectActivity : BaseActivity<ActivityMyCollectBinding>() {

    private val viewModel by lazy { ViewModelProvider(this)[MyCollectViewModel::class.java] }

    override fun getLayoutId(): Int = R.layout.activity_my_collect

    override fun initView() {
        binding?.backImage?.setOnClickListener { finish() }
        // The LiveData starts as an empty list, so the first emission sets an adapter with zero
        // pages; the loaded list then rebuilds it.
        viewModel.categories.observe(this) { categories ->
            val pager = binding?.viewPager ?: return@observe
            pager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount() = categories.size

                // The page at a given position gets that index and the names of that category's
                // subTitles; for example, position 1 gets the names from categories[1].
                override fun createFragment(position: Int): Fragment = CollectListFragment().apply {
                    selectedIndex = position
                    this.categories = categories[position].subTitles.map { it.name }
                }
            }
            TabLayoutMediator(binding!!.tabLayout, pager) { tab, position ->
                tab.text = categories[position].name
            }.attach()
        }
        lifecycleScope.launch { viewModel.loadCategories() }
    }
}
