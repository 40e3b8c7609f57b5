/*
 * Supplies the main pager's two pages from a list built once per adapter, CorrectionFragment at
 * position 0 and MineFragment at 1; createFragment hands back that same stored instance for its
 * position.
 */
package com.ixtevo.platform.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixtevo.platform.main.correction.CorrectionFragment
import com.ixtevo.platform.mine.MineFragment

class MainPagerAdapter(
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    private val fragments: List<Fragment> = listOf(
        CorrectionFragment.newInstance(),
        MineFragment()
    )

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
