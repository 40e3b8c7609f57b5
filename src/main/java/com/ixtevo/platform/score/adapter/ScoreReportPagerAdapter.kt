/*
 * Drives a ViewPager2 with exactly one page, which lists the report's score modules. The page id
 * is tied to the current report data, so new data rebuilds the page. setReportData swaps the data
 * and triggers that rebuild, and showModule forwards scrolling to whichever page was created last.
 */
package com.ixtevo.platform.score.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixtevo.platform.score.data.ScoreReportData
import com.ixtevo.platform.score.fragment.AllModulesFragment

class ScoreReportPagerAdapter(
    fragmentActivity: FragmentActivity,
    private var reportData: ScoreReportData? = null
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Assigned only in createFragment, so showModule does nothing until the page has been created.
     */
    private var currentFragment: AllModulesFragment? = null

    override fun getItemCount(): Int = 1

    /**
     * The page's id follows the report data, so new data replaces the page already created.
     */
    override fun getItemId(position: Int): Long = reportData.hashCode().toLong()

    /**
     * Only the current data's id counts as present, so after setReportData the old page's id is
     * stale and the adapter discards that fragment.
     */
    override fun containsItem(itemId: Long): Boolean = itemId == reportData.hashCode().toLong()

    override fun createFragment(position: Int): Fragment {
        // A null report gives the page an empty module list instead of failing.
        val scoreModules = reportData?.scoreModule ?: emptyList()
        currentFragment = AllModulesFragment.newInstance(scoreModules)
        return currentFragment!!
    }

    /**
     * 跳转到指定的模块
     * @param moduleName 模块名称
     */
    fun showModule(moduleName: String) {
        currentFragment?.scrollToModule(moduleName)
    }

    /**
     * 更新报告数据
     * @param reportData 新的报告数据
     */
    fun setReportData(reportData: ScoreReportData?) {
        this.reportData = reportData
        // The adapter then asks for ids again, sees the new hash, and calls createFragment, which
        // also replaces currentFragment.
        notifyDataSetChanged()
    }
}
