/*
 * Second keypad page, wired like the first. initView registers ten TextViews, and onClick turns
 * each id into a fixed token for CalculatorEngine.onInput. Every click first drops queued messages
 * of ScienceCalcFragmentZs.what on the shared Handler and sets canEvaluate, so a key here clears a
 * message queued earlier by either page. All keys send the same feedback code, and none wait on
 * loadInter.
 */
package com.tj.battery.szcjsd.ui.calculator.page

import android.os.Handler
import android.view.View
import android.widget.TextView

import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseFragment

import app.calculator.core.main.ui.scientific.engine.CalculatorEngine
import main.module.common.core.media.audio.sound.KeySoundPlayer

/**
 * Engine and Handler come from the caller. Passing the same instances as the first page makes both
 * pages edit one expression.
 */
class FXSecondKindFragment constructor(
    private val presenter: CalculatorEngine, val mHandler: Handler
) : CJSDBaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_scientific_calculator_two
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // Unlike the first page, every key here cancels the queued message and sets canEvaluate,
        // before any input is added.
        mHandler.removeMessages(ScienceCalcFragmentZs.what)
        ScienceCalcFragmentZs.canEvaluate = true
        // v!! throws only after the Handler and flag have already changed. An unlisted id changes
        // them but adds no input.
        when (v!!.id) {
            R.id.calc_btn_X_2 -> {
                // Each key sends 100000 to KeySoundPlayer.playWithVibration before adding its own text. Keep
                // that order when adding keys.
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("x2")
            }
            R.id.calc_btn_X_3 -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("x3")
            }
            // Inverse functions go as one token made of the base name plus a -1 suffix, for
            // example sin-1, in a single onInput call.
            R.id.calc_btn_sin_1 -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("sin-1")
            }
            R.id.calc_btn_cos_1 -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("cos-1")
            }
            R.id.calc_btn_tan_1 -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("tan-1")
            }
            R.id.calc_btn_cot_1 -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("cot-1")
            }
            // The root degree is part of the same token, as in 3√ or 2√, whereas the first page
            // sends a plain √.
            R.id.calc_btn_prescribe_3 -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("3√")
            }
            R.id.calc_btn_prescribe_2 -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("2√")
            }
            R.id.calc_btn_ln -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("ln")
            }
            R.id.calc_btn_mod -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter.onInput("mod")
            }
        }
    }

    /**
     * requireView throws before the view exists, so this must follow inflation. Each of the ten
     * ids needs a branch in onClick to add any input.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.calc_btn_X_2)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_X_3)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sin_1)
            .setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.calc_btn_cos_1)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan_1)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cot_1)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe_3)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe_2)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_ln)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mod)
            .setOnClickListener(this)
    }

    /**
     * Only defers to the base class. No listener or queued Handler message is removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
