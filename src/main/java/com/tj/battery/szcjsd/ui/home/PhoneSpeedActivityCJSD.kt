/*
 * Runs a timed speed-up screen: a percentage counter animates from 0 to 100 while an RxJava
 * interval ticks four times on the main thread. When the ticks finish, the stop button is hidden,
 * a random amount is subtracted from the stored memory percent, the time is saved under
 * "speed_time", and the finish screen opens. Leaving before the ticks complete disposes the timer,
 * so nothing is stored.
 */
package com.tj.battery.szcjsd.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import app.config.CJSDAConfig
import app.charging.history.ClickHelper
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.view.NumberAnimTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.jetbrains.anko.startActivity

class PhoneSpeedActivityCJSD : CJSDBaseActivity() {

    private var disposable: Disposable? = null
    private var speedValue = 0
    private var isNavigating = false

    override fun getLayoutId() = R.layout.activity_phone_speed_cjsd

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById(R.id.rl_waste))
        StatusBarHelper.setStatusBarDarkFont(this, false)
        // Both the back area and the stop button go through onBackPressed, so both share its timer
        // disposal.
        ClickHelper.setOnClick(findViewById(R.id.rl_waste), object : ClickHelper.OnClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
        ClickHelper.setOnClick(findViewById(R.id.tv_stop), object : ClickHelper.OnClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })

        // Amount subtracted from the stored value once the speed-up finishes (3..11)
        speedValue = Random.nextInt(9) + 3

        with(findViewById<NumberAnimTextView>(R.id.tv_speedup)) {
            setDuration(4000)
            setNumberRange("0", "100")
            setPostfixString("%")
        }

        startCountdown()
        loadGGNative(findViewById(R.id.fl_g_a))
    }

    // Four one-second ticks, then the result is stored and the finish screen opens
    private fun startCountdown() {
        // The first tick comes after a one-second delay, so completion lands at about four
        // seconds, matching the 4000 ms counter animation.
        disposable = Observable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete {
                findViewById<TextView>(R.id.tv_stop).visibility = View.GONE

                val config = CJSDAConfig.getInstance()
                // No bound is applied here; for example, a stored 60 with speedValue 7 becomes 53.
                config.setMemoryPercent(config.getMemoryPercent() - speedValue)

                Prefs.put("speed_time", System.currentTimeMillis())

                goToFinish()
            }
            .subscribe()
    }

    private fun goToFinish() {
        startActivity<FinishActivityCJSD>("from_statu" to 3)
        isNavigating = false
        finish()
    }

    override fun onPause() {
        super.onPause()
        // A pause before the fourth tick cancels the result, and the screen closes instead of
        // resuming.
        disposable?.dispose()
        isNavigating = false
        finish()
    }

    override fun onBackPressed() {
        if (!isNavigating) {
            disposable?.dispose()
            super.onBackPressed()
        }
    }

    override fun initData() {}
}
