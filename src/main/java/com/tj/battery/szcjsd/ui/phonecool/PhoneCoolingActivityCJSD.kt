/*
 * Runs a timed phone-cooling screen that either replays a short animation or steps through an app
 * scan and a checklist, then opens the finish page. initView picks the path from the time saved
 * under start_cooling_time. The long path goes from scanApps to a two-second stage 3 timer, then
 * to startCpuCooling with a fourteen-second stage 2 timer whose ticks mark checklist rows and
 * raise the percentage. Every stage stores its timer in one shared field, and each timer's
 * onFinish picks the next step by its stage number. Only the stage 2 finish stores a new
 * start_cooling_time and sets result 301.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.util.StatusBarHelper
import app.charging.history.Prefs
import app.base.ui.ads.util.loadInter
import com.tj.battery.szcjsd.model.CJSDPhoneCpuScanBean
import com.tj.battery.szcjsd.view.NumberAnimTextView
import java.util.ArrayList
import java.util.Date

class PhoneCoolingActivityCJSD : CJSDBaseActivity(){

    /**
     * Holds the most recently started timer so onDestroy can cancel it; startTimer replaces it at
     * each stage.
     */
    var timer: CountDownTimer? = null
    //下载图标集合
    val appIcons: MutableList<Drawable> = ArrayList()
    private val appAdapter  by lazy{CJSDAppListAdapter(this)}
    //cpu条目集合
    val cpuItems = mutableListOf<CJSDPhoneCpuScanBean>()
    private val cpuAdapter by lazy{CJSDPhohoCpuAdapter(this)}
    override fun getLayoutId(): Int {
       return R.layout.activity_phone_cooling
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById(R.id.rl_cooling))

        Prefs.put("isFirst1",true)
        // 30 * 60 * 1000 is 1,800,000 ms. A run saved ten minutes ago gives 600,000, below the
        // limit, so only the animation shows and a three-second stage 1 timer leads to the finish
        // page with type 0.
        if (Date().time - Prefs.getLong("start_cooling_time") < 30 * 60 * 1000) {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.VISIBLE
            startTimer(3*1000, 1)
        } else {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.GONE
            scanApps()
        }
    }

    fun scanApps(){
            findViewById<TextView>(R.id.tv_scan_tip).text = "正在扫描中"
            val recyclerView =  findViewById<RecyclerView>(R.id.ry_app)
            recyclerView.adapter = appAdapter
            appAdapter.setNewInstance(appIcons)
            val installedPackages: List<PackageInfo> = packageManager.getInstalledPackages(0)

            for (packageInfo in installedPackages) {
                val appInfo = packageInfo.applicationInfo
                // System apps are skipped by their FLAG_SYSTEM bit, so only the icons of other
                // installed apps are collected.
                if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                    continue
                }
                val icon: Drawable = appInfo.loadIcon(packageManager)
                // 检查数量限制
                if (appIcons.size == 24) {
                    break
                }
                appIcons.add(icon)
                // The adapter is notified after each add so the icon list redraws as it grows.
                appAdapter.notifyDataSetChanged()
            }

            findViewById<TextView>(R.id.tv_scan_tip).text = "正在清理运行程序"
            findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("20%")
            // Stage 3 does nothing on its ticks; after two seconds its onFinish calls
            // startCpuCooling.
            startTimer(2 * 1000, 3)
    }

    fun startCpuCooling(){
        findViewById<TextView>(R.id.tv_scan_tip).text = "手机CPU硬件降温"
        findViewById<RecyclerView>(R.id.ry_app).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_phone_cpu).visibility = View.VISIBLE
        // Only the first row starts complete; stage 2 ticks mark the rest, and the 14 rows match
        // the 14 seconds passed to startTimer.
        cpuItems.add(CJSDPhoneCpuScanBean("正在初始化手机内存控制程序",true));
        cpuItems.add( CJSDPhoneCpuScanBean("正在进行手机内存检测",false));
        cpuItems.add(CJSDPhoneCpuScanBean("The program began to work",false));
        cpuItems.add(CJSDPhoneCpuScanBean("phone menory performance test",false));
        cpuItems.add(CJSDPhoneCpuScanBean("Memory framents are finishing",false));
        cpuItems.add(CJSDPhoneCpuScanBean("Adjusting performance",false));
        cpuItems.add(CJSDPhoneCpuScanBean("Re acquisition memory data",false));
        cpuItems.add(CJSDPhoneCpuScanBean("正在初始化显示芯片散热程序",false));
        cpuItems.add(CJSDPhoneCpuScanBean("正在进行显示芯片检测",false));
        cpuItems.add(CJSDPhoneCpuScanBean("Display chip proofreading",false));
        cpuItems.add(CJSDPhoneCpuScanBean("Display chip performance test",false));
        cpuItems.add(CJSDPhoneCpuScanBean("Test are intelligent",false));
        cpuItems.add(CJSDPhoneCpuScanBean("The intelligent control",false));
        cpuItems.add(CJSDPhoneCpuScanBean("Re read the display chip data",false));
        val recyclerView: RecyclerView = findViewById(R.id.ry_phone_cpu)
        recyclerView.adapter = cpuAdapter
        cpuAdapter.setNewInstance(cpuItems)
        startTimer(14*1000, 2)
    }

    /**
     * Left empty, so the back key does not close the screen while the stages run.
     */
    override fun onBackPressed() {

    }

    /**
     * A destroyed screen, e.g. after a rotation, is not finishing, so its timer is cancelled here or
     * it would still start the next stage or the finish page.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    fun startTimer(time: Long, stage: Int) {
        // number is local to one startTimer call and shared by its ticks, so within one stage 2
        // run the percentage climbs from 30.
        var number = 30
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                //cpu 降温
                if (stage == 2) {
                    // Turns the remaining time into the row to mark: with 9,500 ms left, 9,500 /
                    // 1000 is 9 and current is 5.
                    var current = 14-(millisUntilFinished / 1000).toInt()

                    // In the last second current reaches 14, past the final index 13, so this
                    // guard skips it.
                    if(current < 14){
                        this@PhoneCoolingActivityCJSD.cpuItems[current].isComplate = true
                        this@PhoneCoolingActivityCJSD.cpuAdapter.notifyItemChanged(current)
                        this@PhoneCoolingActivityCJSD.findViewById<RecyclerView>(R.id.ry_phone_cpu).smoothScrollToPosition(current)
                        if(current == 3){
                            this@PhoneCoolingActivityCJSD.findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("25%")
                        }else if(current == 6){
                            this@PhoneCoolingActivityCJSD.findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("30%")
                        }else if(current >6){
                            number += 10
                            this@PhoneCoolingActivityCJSD.findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("${number}%")
                        }

                    }

                }
            }

            override fun onFinish() {
                // A screen that is already finishing starts no further stage or page.
                if (isFinishing) {
                    return
                }
                //应用扫描完成后开始cpu降温，否则跳转完成页面
                if (stage == 3) {
                    startCpuCooling()
                }else{
                    // The navigation for stages 1 and 2 runs inside the block given to loadInter.
                    loadInter {
                        if (stage == 2) {
                            // The time check in initView compares against this value, so the next
                            // visit within thirty minutes takes the short animation path.
                            Prefs.put("start_cooling_time",System.currentTimeMillis())
                            setResult(301, Intent())
                            startActivity(Intent(this@PhoneCoolingActivityCJSD,
                                PhoneColingFinshActivityCJSD::class.java).putExtra("type",1))
                            finish()
                        } else {
                            startActivity(Intent(this@PhoneCoolingActivityCJSD,
                                PhoneColingFinshActivityCJSD::class.java).putExtra("type",0))
                            finish()
                        }
                    }
                }
            }
        };
        timer?.start();
    }

}
