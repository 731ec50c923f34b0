/*
 * Typed view lookups on any Activity for the battery-optimisation layout.
 */
package kotlinx.android.synthetic.main.activity_battery_opt_cjsd

import android.app.Activity
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.view.NumberAnimTextView

/**
 * The view accessors of layout activity_battery_opt_cjsd that the removed Kotlin Android
 * Extensions plugin used to generate, as plain findViewById lookups.
 */
val Activity.rl_battery: View
    get() = findViewById(R.id.rl_battery)

/**
 * Each read runs findViewById again. If the view in the layout has another type, the cast fails
 * with ClassCastException at that read.
 */
val Activity.iv_battery_opt: LottieAnimationView
    get() = findViewById(R.id.iv_battery_opt)

/**
 * Typed as NumberAnimTextView so callers can run its number count directly.
 */
val Activity.tv_per: NumberAnimTextView
    get() = findViewById(R.id.tv_per)

val Activity.tv_battery_text2: View
    get() = findViewById(R.id.tv_battery_text2)
