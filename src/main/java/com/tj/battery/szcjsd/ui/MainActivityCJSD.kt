/*
 * Hosts a four-tab bottom bar over one content container, keeping at most one instance of each tab
 * fragment. initView first reclaims any fragments the manager restored, then opens the home tab,
 * then wires the four tab clicks. A click on the tab already selected is ignored; otherwise every
 * tab fragment is hidden, resetTabs clears the bar, and the chosen fragment is created on first
 * use or shown again, all in one transaction. A second back press within two seconds of the first
 * finishes the activity instead of leaving at once.
 */
package com.tj.battery.szcjsd.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.ui.calculator.page.CalculatorFXFragment
import com.tj.battery.szcjsd.ui.home.HomeFragmentNewCJSD
import com.tj.battery.szcjsd.ui.huoshan.page.FunctionalDisplayFragment
import com.tj.battery.szcjsd.ui.note.note.ZSBNoteListFragment
import com.umeng.analytics.MobclickAgent

class MainActivityCJSD : CJSDBaseActivity() {

    // 添加一个变量来保存上一次返回按钮被点击的时间
    private var lastBackPressTime: Long = 0

    /**
     * 重写onBackPressed()方法，以便在按返回键时更改应用的行为
     */
    @SuppressLint("MissingSuperCall") // 这里不需要调用super.onBackPressed()，因为我们已经重写了按返回键的行为
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis() // 获取当前时间

        // Example: with lastBackPressTime at 0 the first press shows the hint. A second press 1500
        // ms later finishes, while one 2500 ms later shows the hint again and restarts the window
        // from that moment.
        if (currentTime - lastBackPressTime > 2000) { // 与上次按返回键的时间差超过2000ms时，提示用户再次点击退出
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime // 更新上一次按返回键的时间
        } else {
            finish() // 2秒内再次按下，退出应用程序
        }
    }

    /**
     * One field per tab, null until that tab is first opened or a restored instance is found in
     * initView. Once set, a fragment is only hidden and shown, never removed, so its view and
     * state stay alive between switches.
     */
    private var homeFragment: HomeFragmentNewCJSD? = null
    private var noteListFragment: ZSBNoteListFragment? = null
    private var calculatorFragment : CalculatorFXFragment? = null
    private var functionalDisplayFragment : FunctionalDisplayFragment? = null


    override fun getLayoutId(): Int {
        // 主页面布局
        return R.layout.activity_main_cjsd
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true) // 使用黑色状态栏字体
            .navigationBarColor(R.color.nav_bar_main) // 设置导航栏背景颜色
            .init()

        // After a recreation the fragment manager has restored the tabs already; they are taken up
        // again here instead of being added a second time.
        supportFragmentManager.fragments.forEach {
            // Matching is by type, so each restored tab fills its own field and any other fragment
            // in the manager is left alone.
            when (it) {
                is HomeFragmentNewCJSD -> homeFragment = it
                is ZSBNoteListFragment -> noteListFragment = it
                is CalculatorFXFragment -> calculatorFragment = it
                is FunctionalDisplayFragment -> functionalDisplayFragment = it
            }
        }
        // 第一次进入页面时显示 HomeFragment
        if (homeFragment == null) {
            // Only created here, not added; setupHomeTab decides whether to add or show it, and
            // relies on this field being non-null.
            homeFragment = HomeFragmentNewCJSD()
        }
        setupHomeTab()

        // 设置点击监听器，用于切换底部导航栏的状态
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            // The selected flag acts as the current-tab marker: re-tapping the open tab returns
            // before any transaction or analytics event, and only resetTabs clears it.
            if(findViewById<LinearLayout>(R.id.ll_one).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            // The hide of every known tab and the show or add of the chosen one share one
            // transaction, so the switch is applied together on commit.
            hideAllFragments(transaction)
            resetTabs()
            // Of the four tabs, only home reports a click event to the analytics agent.
            MobclickAgent.onEvent(this, "home")
            // 切换状态栏为黑色字体
            ImmersionBar.with(this)
                .statusBarDarkFont(true) // 使用黑色状态栏字体
                .init()
            if (homeFragment == null) {
                homeFragment = HomeFragmentNewCJSD()
                // A first visit adds the fragment to the content container; the now non-null field
                // sends later visits to the show branch.
                transaction.add(R.id.fl_content, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }

            // 选中状态的文字颜色和图标
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_text_selected))
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home_on)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            // The commit comes last, after the tab's look has been set directly, so the bar
            // changes before the fragment switch is carried out.
            transaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            // Same flow as the home tab but without the analytics event: guard, hide all, reset
            // the bar, then add or show the note list fragment.
            if(findViewById<LinearLayout>(R.id.ll_two).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()

            // 切换状态栏为黑色字体
            ImmersionBar.with(this)
                .statusBarDarkFont(true) // 使用黑色状态栏字体
                .init()
            if (noteListFragment == null) {
                noteListFragment = ZSBNoteListFragment()
                transaction.add(R.id.fl_content, noteListFragment!!)
            } else {
                transaction.show(noteListFragment!!)
            }

            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_selected))
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_note_on)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            transaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            // Same flow for the calculator tab.
            if(findViewById<LinearLayout>(R.id.ll_three).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()

            // 切换状态栏为黑色字体
            ImmersionBar.with(this)
                .statusBarDarkFont(true) // 使用黑色状态栏字体
                .init()
            if (calculatorFragment == null) {
                calculatorFragment = CalculatorFXFragment()
                transaction.add(R.id.fl_content, calculatorFragment!!)
            } else {
                transaction.show(calculatorFragment!!)
            }

            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_text_selected))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_calc_on)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            transaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            // Same flow for the fourth tab, which uses the picture icon pair.
            if(findViewById<LinearLayout>(R.id.ll_four).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()

            // 切换状态栏为黑色字体
            ImmersionBar.with(this)
                .statusBarDarkFont(true) // 使用黑色状态栏字体
                .init()
            if (functionalDisplayFragment == null) {
                functionalDisplayFragment = FunctionalDisplayFragment()
                transaction.add(R.id.fl_content, functionalDisplayFragment!!)
            } else {
                transaction.show(functionalDisplayFragment!!)
            }

            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_text_selected))
            findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_picture_on)
            findViewById<LinearLayout>(R.id.ll_four).isSelected = true
            transaction.commit()
        }

    }

    /**
     * Opens the home tab at startup and must run after homeFragment is assigned, because it
     * dereferences it with !!. It also marks ll_one selected, so the home click guard ignores taps
     * until another tab is chosen.
     */
    private fun setupHomeTab() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true) // 使用黑色状态栏字体
            .init()

        val transaction = supportFragmentManager.beginTransaction()
        // Restored tabs are hidden and a restored home is shown again. Otherwise home is added here,
        // so the field is non-null afterwards and later home-tab clicks take the show branch
        // instead of adding again.
        if (homeFragment!!.isAdded) {
            hideAllFragments(transaction)
            transaction.show(homeFragment!!).commit()
        } else transaction.add(R.id.fl_content, homeFragment!!).commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_text_selected))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home_on)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Sets all four tabs to the unselected flag, colour and off icon. Callers then mark only the
     * chosen tab, so the bar never shows two selected tabs.
     */
    private fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false

        // 未选中状态的文字颜色和图标
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_text_normal))

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home_off)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_note_off)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_calc_off)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_picture_off)
    }

    /**
     * Null fields are skipped, so tabs never opened add nothing to the transaction. It only queues
     * hide operations and leaves the commit to the caller.
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        homeFragment?.let { transaction.hide(it) }
        noteListFragment?.let { transaction.hide(it) }
        calculatorFragment?.let { transaction.hide(it) }
        functionalDisplayFragment?.let { transaction.hide(it) }
    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)


    }


}
