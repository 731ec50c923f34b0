/*
 * Shows the first keypad page and sends each button's fixed token string to the shared
 * CalculatorEngine through onInput. initView makes this fragment the click listener for ten
 * TextViews. onClick maps the clicked view id to a token. Before that, for every key but capital,
 * it clears pending ScienceCalcFragmentZs.what messages on the shared Handler and sets the shared
 * canEvaluate flag. The engine and Handler come from the caller, so the second keypad page acts on
 * the same calculation and message queue when given the same instances.
 */
package com.tj.battery.szcjsd.ui.calculator.page

import android.os.Handler
import android.view.View
import android.widget.TextView

import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseFragment

import app.base.ui.ads.util.loadInter
import app.calculator.core.main.ui.scientific.engine.CalculatorEngine
import main.module.common.core.media.audio.sound.KeySoundPlayer

/**
 * Takes the engine and Handler from the caller instead of creating them, so all keypad pages can
 * share one engine and one queue.
 */
class FXFirstKindFragment constructor(
    private val presenter: CalculatorEngine, val mHandler: Handler
) : CJSDBaseFragment(), View.OnClickListener {
    /**
     * Every id looked up in initView must exist in this layout. Otherwise findViewById yields null
     * and the setOnClickListener call on it throws.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_scientific_first_kind
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // Every key except capital cancels the queued message and sets canEvaluate before its input.
        // Capital leaves both untouched. v!! throws if the click arrives with no view.
        if (v!!.id != R.id.calc_btn_capital) {
            mHandler.removeMessages(ScienceCalcFragmentZs.what)
            ScienceCalcFragmentZs.canEvaluate = true
        }
        // An unlisted id matches no branch and adds no input. For any id other than capital, the
        // Handler and flag have already been changed above.
        when (v.id) {

            R.id.calc_btn_brackets_left -> {
                // Brackets send 300000 to KeySoundPlayer.playWithVibration, while the function keys below send
                // 100000. The code always goes in before the text.
                KeySoundPlayer.playWithVibration(300000)
                presenter.onInput("(")
            }
            R.id.calc_btn_brackets_right -> {
                KeySoundPlayer.playWithVibration(300000)
                presenter.onInput(")")
            }
            R.id.calc_btn_capital -> {
                // No KeySoundPlayer code is sent here, and the text is added only when loadInter runs the
                // block.
                requireActivity().loadInter {
                    presenter.onInput("大写")//点击事件在compute里面处理
                }
            }
            // The four trig keys send bare function names such as sin with no bracket. The engine
            // decides what follows them.
            R.id.calc_btn_sin -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("sin")
            }
            R.id.calc_btn_cos -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("cos")
            }
            R.id.calc_btn_tan -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("tan")
            }
            R.id.calc_btn_cot -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("cot")
            }
            R.id.calc_btn_prescribe -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("√")
            }
            R.id.calc_btn_power -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("^")
            }
            R.id.calc_btn_lg -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("lg")
            }
        }
    }


    /**
     * requireView throws until the view exists, so this must run after the layout is inflated.
     * Each id registered here needs a branch in onClick, and capital is the only one that goes
     * through loadInter.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.calc_btn_sin)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cos)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan)
            .setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.calc_btn_cot)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_capital)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_lg)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_power)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets_left)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets_right)
            .setOnClickListener(this)
    }

    /**
     * Only defers to the base class. Nothing set up in initView and no queued Handler message is
     * cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
