/*
 * Stands in for the view accessors that the retired kotlin-android-extensions plugin generated for
 * R.layout.activity_calculator: each one finds its view in the fragment's view.
 */
@file:Suppress("ObjectPropertyName", "NonAsciiCharacters")

package kotlinx.android.synthetic.main.activity_calculator

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.calculator.CaEditText
import com.tj.battery.szcjsd.ui.calculator.qm_calculator.CalcEraseButton

/**
 * requireView throws IllegalStateException before the fragment's view exists or after it is
 * destroyed, so these accessors may only be read in between.
 */
val Fragment.ll_science_top: LinearLayout get() = requireView().findViewById(R.id.ll_science_top)
/**
 * Every read repeats the lookup; keep the view in a local when it is used several times.
 */
val Fragment.tv_ca_formula: TextView get() = requireView().findViewById(R.id.tv_ca_formula)
/**
 * The declared type drives findViewById's cast, so the layout must use this exact class or a
 * subclass, or the read throws ClassCastException.
 */
val Fragment.et_ca_input: CaEditText get() = requireView().findViewById(R.id.et_ca_input)
val Fragment.v_pager: ViewPager get() = requireView().findViewById(R.id.v_pager)
val Fragment.calc_btn_angle: TextView get() = requireView().findViewById(R.id.calc_btn_angle)
val Fragment.calc_btn_copy: TextView get() = requireView().findViewById(R.id.calc_btn_copy)
val Fragment.calc_btn_history: TextView get() = requireView().findViewById(R.id.calc_btn_history)
val Fragment.calc_btn_clear: TextView get() = requireView().findViewById(R.id.calc_btn_clear)
/**
 * The only custom button type here; the other buttons only need to be TextViews or subclasses.
 */
val Fragment.calc_btn_erase: CalcEraseButton get() = requireView().findViewById(R.id.calc_btn_erase)
/**
 * The name contains π to match the R.id name exactly; the file's NonAsciiCharacters suppression
 * covers it.
 */
val Fragment.calc_btn_π: TextView get() = requireView().findViewById(R.id.calc_btn_π)
val Fragment.calc_btn_e: TextView get() = requireView().findViewById(R.id.calc_btn_e)
val Fragment.calc_btn_percent: TextView get() = requireView().findViewById(R.id.calc_btn_percent)
val Fragment.calc_btn_negate: TextView get() = requireView().findViewById(R.id.calc_btn_negate)
val Fragment.calc_btn_div: TextView get() = requireView().findViewById(R.id.calc_btn_div)
val Fragment.calc_btn_mul: TextView get() = requireView().findViewById(R.id.calc_btn_mul)
val Fragment.calc_btn_sub: TextView get() = requireView().findViewById(R.id.calc_btn_sub)
val Fragment.calc_btn_add: TextView get() = requireView().findViewById(R.id.calc_btn_add)
val Fragment.calc_btn_decimal: TextView get() = requireView().findViewById(R.id.calc_btn_decimal)
val Fragment.calc_btn_equal: TextView get() = requireView().findViewById(R.id.calc_btn_equal)
