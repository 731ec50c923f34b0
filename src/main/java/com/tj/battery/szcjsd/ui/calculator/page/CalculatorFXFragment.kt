/*
 * Hosts a basic and a science calculator page in one container and switches between them through
 * two tab labels. Each switch builds one child transaction that hides both known pages, resets
 * both tabs, adds the chosen page on first use or else shows it, and marks its tab selected. A
 * tab's isSelected flag also guards against reselecting the current page, and each switch first
 * calls loadInter.
 */
package com.tj.battery.szcjsd.ui.calculator.page

import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import app.config.CJSDAConfig
import app.base.ui.ads.util.loadInter
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseFragment

class CalculatorFXFragment : CJSDBaseFragment() {
    /**
     * Kept so later switches hide and show the same instances; null until the page is first added
     * or is found after a restore.
     */
    private var basicFragment: FXBasicCalcFragment? = null
    private var scienceFragment: ScienceCalcFragmentZs? = null

    override fun getLayoutId(): Int = R.layout.fragment_calculator_fx

    override fun initView() {
        val activity = requireActivity()
        val llBasicTop = requireView().findViewById<LinearLayout>(R.id.ll_basic_top)

        StatusBarHelper.applyTopPadding(activity, llBasicTop)

        // A restored fragment finds the pages its child manager brought back.
        basicFragment = childFragmentManager.fragments.filterIsInstance<FXBasicCalcFragment>().firstOrNull()
        // Without these lookups, a switch would add a second copy on top of the restored page.
        scienceFragment = childFragmentManager.fragments.filterIsInstance<ScienceCalcFragmentZs>().firstOrNull()
        // 初始化默认显示的 Fragment
        initDefaultFragment()




        requireView().findViewById<TextView>(R.id.tv_basic).setOnClickListener {
            Log.e("home", "tv_basic")
            // Selected means this page is already shown, so the click skips both loadInter and the
            // transaction.
            if (requireView().findViewById<TextView>(R.id.tv_basic).isSelected) {
                // 如果已经是选中状态，直接返回，不执行后续操作
                return@setOnClickListener
            }
            Log.e("home", "tv_basic111")

            val activity = requireActivity()
            // The callback is empty, and showBasicFragment is called directly after loadInter, not
            // from the callback.
            activity.loadInter {
            }
            showBasicFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_science).setOnClickListener {

            Log.e("home", "tv_science")
            if (requireView().findViewById<TextView>(R.id.tv_science).isSelected) {
                // 如果已经是选中状态，直接返回，不执行后续操作
                return@setOnClickListener
            }
            Log.e("home", "tv_science111")

            val activity = requireActivity()
            activity.loadInter {
            }
            showScienceFragment()
        }
    }

    private fun initDefaultFragment() {
        // The flag is set to true right before it is read, so the first view shows the science
        // page.
        CJSDAConfig.getInstance().setScience(true)
        if (CJSDAConfig.getInstance().isScience) {
            showScienceFragment()
        } else {
            showBasicFragment()
        }
    }

    private fun showScienceFragment() {
        // One transaction holds the hides and the add or show, so they all apply together at
        // commit.
        val transaction = childFragmentManager.beginTransaction()

        // 首先隐藏所有 Fragment 和重置按钮状态
        hideAllFragments(transaction)
        resetTabState()

        // 显示科学计算器 Fragment
        if (scienceFragment == null) {
            scienceFragment = ScienceCalcFragmentZs()
            transaction.add(R.id.fl_container, scienceFragment!!)
        } else {
            // Both pages were hidden above, so this show undoes the hide for this page within the
            // same transaction.
            transaction.show(scienceFragment!!)
        }

        // 更新 tab 的状态为科学计算器被选中
        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(R.color.calc_tab_selected))
        // The click guards read isSelected, so it must be set here for a repeat click to be
        // ignored.
        requireView().findViewById<TextView>(R.id.tv_science).isSelected = true

        transaction.commit()
    }

    private fun showBasicFragment() {
        val transaction = childFragmentManager.beginTransaction()

        // 首先隐藏所有 Fragment 和重置按钮状态
        hideAllFragments(transaction)
        resetTabState()

        // 显示基础计算器 Fragment
        if (basicFragment == null) {
            basicFragment = FXBasicCalcFragment()
            transaction.add(R.id.fl_container, basicFragment!!)
        } else {
            transaction.show(basicFragment!!)
        }

        // 更新 tab 的状态为基础计算器被选中
        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(R.color.calc_tab_selected))
        requireView().findViewById<TextView>(R.id.tv_basic).isSelected = true

        transaction.commit()
    }

    /**
     * Clears both tabs so that only the tab set after this call stays selected and coloured.
     */
    private fun resetTabState() {
        // 重置所有 tab 的选中状态和颜色
        requireView().findViewById<TextView>(R.id.tv_basic).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_science).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(R.color.calc_tab_normal))
        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(R.color.calc_tab_normal))
    }
    /**
     * Hides only pages that exist; before either page is created, it adds nothing to the
     * transaction.
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        // 隐藏所有 Fragment
        basicFragment?.let {
            transaction.hide(it)
        }
        scienceFragment?.let {
            transaction.hide(it)
        }
    }

    override fun initData() {

    }
}
