/*
 * Shows a phone-cooling scan screen. It collects the installed non-system apps into a list and
 * shows how many there are. It then runs a number animation up to a random value derived from that
 * count, and when the animation ends the start button appears. A second list shows eight fixed
 * hardware units. Tapping start opens PhoneHCoolingActivityCJSD and closes this screen.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.adapter.AppUnitListAdapter
import com.tj.battery.szcjsd.adapter.CarefreeAppListAdapter
import com.tj.battery.szcjsd.model.AppListBean
import com.tj.battery.szcjsd.model.UnitListBean
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import app.charging.history.ClickHelper
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.view.NumberAnimTextView
import kotlin.random.Random

class PhoneCoolActivity : CJSDBaseActivity() {
    /**
     * Only loadAppList adds to this list and nothing clears it. The same list is handed to
     * carefreeAdapter.
     */
    val appList = mutableListOf<AppListBean>()
    private val carefreeAdapter: CarefreeAppListAdapter by lazy { CarefreeAppListAdapter(this) }
    private val appUnitAdapter: AppUnitListAdapter by lazy { AppUnitListAdapter(this) }
    override fun getLayoutId(): Int {
        return R.layout.activity_phone_cool_cjsd
    }

    private fun loadAppList() {
        // GET_UNINSTALLED_PACKAGES also returns apps that were uninstalled but kept their data, so
        // such entries can appear in the list and the count.
        val appInfos = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)
        for (appInfo in appInfos) {
            // Infix `and` binds tighter than `==`, so this tests (flags and FLAG_SYSTEM) == 0 and
            // keeps only apps whose system bit is clear.
            if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                val appName = appInfo.loadLabel(packageManager).toString()
                val packageName = appInfo.packageName
                val icon = appInfo.loadIcon(packageManager)
                // Skips this app's own package, one other fixed package, and any app without an
                // icon.
                if ("com.tj.battery.szcjsd" == packageName || "com.cmic.mmnes" == packageName || icon == null
                ) {
                    continue
                }
                // Apps with an empty label are dropped as well, so the count shown can be lower
                // than the number of non-system apps.
                if (!appName.isNullOrEmpty()) {
                    appList.add(AppListBean(appName, packageName, icon, false))
                }
            }
        }
        findViewById<RecyclerView>(R.id.ry_app).adapter = carefreeAdapter
        carefreeAdapter.setList(appList)

        val tvDesc = findViewById<TextView>(R.id.tv_app_size)
        // The text reads "<count> apps are causing heat", where the count is just the number of
        // apps kept above.
        tvDesc.text = appList.size.toString() + "个应用正在导致发热"

        // The target lies between half and 70% of the app count. With 20 apps, minOffset is 10 and
        // maxOffset is 14, so offset falls in 10..14. Truncated 0.7n is never below truncated n/2,
        // so nextInt always gets a non-empty range, even for 0 apps (0..0).
        val minOffset = (appList.size / 2)
        val maxOffset = (appList.size / 10.0 * 7).toInt()
        val offset = Random.nextInt(minOffset, maxOffset + 1)
        findViewById<NumberAnimTextView>(R.id.natv_phone_cool).setDuration(4000)
        findViewById<NumberAnimTextView>(R.id.natv_phone_cool).setNumberRange("1", offset.toString())

        // When the 4-second count ends, the start button is shown and the scan animation is
        // paused. The isFinishing check skips these view updates if the screen is already closing.
        findViewById<NumberAnimTextView>(R.id.natv_phone_cool).setOnEndLisenter {
            if (isFinishing)
                return@setOnEndLisenter
            findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lav_scan).pauseAnimation()
        }
    }

    override fun initData() {
        loadAppList()
        initUnitList()
    }

    /**
     * Builds eight fixed entries, each a label plus a mipmap icon, in display order: CPU, GPU,
     * battery, RAM, GPS, Bluetooth, WiFi, screen.
     */
    private fun initUnitList() {
        val list = mutableListOf<UnitListBean>()
        list.add(
            UnitListBean(
                "CPU",
                R.mipmap.home_unit_cpu
            )
        )
        list.add(
            UnitListBean(
                "GPU",
                R.mipmap.home_unit_gpu
            )
        )
        list.add(
            UnitListBean(
                "电池",
                R.mipmap.home_unit_battery
            )
        )
        list.add(
            UnitListBean(
                "RAM",
                R.mipmap.home_unit_ram
            )
        )
        list.add(
            UnitListBean(
                "GPS",
                R.mipmap.home_unit_gps
            )
        )
        list.add(
            UnitListBean(
                "蓝牙",
                R.mipmap.home_unit_bluetooth
            )
        )
        list.add(
            UnitListBean(
                "WiFi",
                R.mipmap.home_unit_wifi
            )
        )
        list.add(
            UnitListBean(
                "屏幕",
                R.mipmap.home_unit_screen
            )
        )
        findViewById<RecyclerView>(R.id.ry_unit).adapter = appUnitAdapter
        appUnitAdapter.setList(list)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }
        // This button is made visible only when the count animation ends. Tapping it opens the
        // cooling screen and finishes this one, so going back does not return to the scan.
        ClickHelper.setOnClick(findViewById<TextView>(R.id.tv_start)) {
            startActivity(Intent(this, PhoneHCoolingActivityCJSD::class.java))
            finish()
        }
    }
}
