/*
 * Runs a timed optimization routine that cannot be left early, then moves to the result page. An
 * Rx interval emits steps 0 through 6 on the main thread. Each of the first three steps updates
 * the status text and writes a system setting, the next three only record flags in Prefs, and the
 * last hands off to showOptFinishPage. The subscription is held in disposable so that onDestroy
 * can stop it.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import app.base.ui.ads.util.loadInter
import app.charging.history.Prefs
import com.gyf.immersionbar.ImmersionBar
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OptimizeBatteryActivityCJSD : CJSDBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_optimize_battery_cjsd

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    override fun initData() {
    }

    /**
     * Consuming every back-key event here, together with the empty onBackPressed, keeps the user
     * on this screen until the sequence leaves it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
    }

    private var disposable: Disposable? = null

    /**
     * A screen destroyed by a rotation is not finishing, so the sequence is disposed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun initView(savedInstanceState: Bundle?) {
        Prefs.put("isFirst1", true)

        // Emits seven values, 0 to 6: the first at once and then one every 800 ms, so the hand-off
        // comes about 4.8 s in. observeOn moves them to the main thread because intervalRange
        // emits on a background scheduler and the steps touch views.
        disposable = Observable.intervalRange(0, 7, 0, 800, TimeUnit.MILLISECONDS)
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    Log.e("123:", "==$it")
                    if (it == 0L) {
                        findViewById<TextView>(R.id.tv_content).text = "调节息屏时间中…"
                        Settings.System.putInt(contentResolver, "screen_off_timeout", 15000)
                    } else if (it == 1L) {
                        findViewById<TextView>(R.id.tv_content).text = "调节亮度模式中…"
                        Settings.System.putInt(contentResolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                        // Manual mode is set first so that this fixed brightness value is the one
                        // the screen uses.
                        Settings.System.putInt(contentResolver, "screen_brightness", 63)
                        Prefs.put("light_level", 0)
                    } else if (it == 2L) {
                        findViewById<TextView>(R.id.tv_content).text = "关闭屏幕旋转中…"
                        Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                        Prefs.put("screen_rotation", false)
                    } else if (it == 3L) {
                        findViewById<TextView>(R.id.tv_content).text = "关闭自动同步中…"
                        Prefs.put("synchro", false)
                    } else if (it == 4L) {
                        findViewById<TextView>(R.id.tv_content).text = "关闭触控震动中…"
                        Prefs.put("shock", false)
                    } else if (it == 5L) {
                        findViewById<TextView>(R.id.tv_content).text = "关闭蓝牙中…"
                        Prefs.put("bluetooth", false)
                    } else if (it == 6L) {
                        //跳到优化完成页
                        showOptFinishPage()
                    }
                }.subscribe()
    }

    private fun showOptFinishPage() {
        // Skips the hand-off when the screen is already closing, so no result page is started from
        // a finishing activity.
        if (isFinishing) return
        loadInter {
            startActivity(Intent(this, OptFinishActivityCJSD::class.java))
            finish()
        }
    }
}
