/*
 * A basic calculator screen in which digit and operator keys play a key sound and pass symbols to
 * a CalculatorEngine, whose listener callbacks write the input, formula and result back into the
 * views. When a result arrives, it is passed through NumberFormatter.toChinese and a main-looper
 * handler plays it one character at a time, while the formula and input are saved as a
 * HistoryRecord. The canEvaluate flag and the messageWhat messages link key presses to that state:
 * new input re-enables "=" and cancels any pending read-out. popHeight is measured once after the
 * first layout and sizes the history popup. The copy, history and capital keys run their work
 * inside the activity's loadInter callback.
 */
package com.tj.battery.szcjsd.ui.calculator.page

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseFragment
import com.tj.battery.szcjsd.ui.calculator.CaEditText
import com.tj.battery.szcjsd.ui.calculator.qm_calculator.CalcEraseButton
import app.base.ui.ads.util.containsChineseOrN
import app.base.ui.ads.util.loadInter
import calculator.core.feature.main.ui.dialog.NumberDialog
import lib.calc.module.core.ui.calculator.HistoryRecord
import calculator.core.feature.main.ui.dialog.ClipboardHelper
import app.util.NumberFormatter
import calculator.core.feature.main.ui.dialog.HistoryListPopup
import app.util.NumberUtil
import lib.calc.module.core.ui.calculator.PopupFactory
import app.calculator.core.main.ui.scientific.engine.CalculatorEngine
import main.module.common.core.media.audio.sound.KeySoundPlayer
import app.util.calc.KeypadType
import lib.calc.module.core.ui.calculator.engine.HistoryStore
import app.charging.history.Logger
import app.charging.history.Prefs
import com.blankj.utilcode.util.SizeUtils
import org.jetbrains.anko.textColorResource

class FXBasicCalcFragment : CJSDBaseFragment(), View.OnClickListener {

    /**
     * Key handlers dereference this with !!, so it must be created in initView before any key is
     * pressed.
     */
    private var calcInput: CalculatorEngine? = null

    private var popupWindow: HistoryListPopup? = null
    /**
     * Stays 0 until the global layout callback in initView has run, so a history tap before then
     * passes a height of 0.
     */
    private var popHeight = 0
    /**
     * setResult clears this, so pressing "=" again after a result is ignored until a digit or
     * another non-copy, non-history, non-capital key sets it back to true.
     */
    private var canEvaluate = true

    /**
     * The what code used both to send read-out messages and to cancel them from key handlers and
     * setResult.
     */
    private var messageWhat = 200
    var readOutText = ""
    /**
     * Index of the last character played, where -1 means none yet; handleMessage increments it
     * before reading, so the first message plays index 0.
     */
    var charIndex = -1

    // Hands the formatted result to KeySoundPlayer one character every 500 ms
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Each message types exactly one character and schedules the next, so a text of length
        // 3 is typed at about 500, 1000 and 1500 ms after the start, and no message is sent once
        // charIndex reaches the length.
        override fun handleMessage(msg: Message) {
            if (msg.what == messageWhat) {
                // Removing first keeps at most one read-out message queued, even if another was
                // pending when this one ran.
                removeMessages(messageWhat)
                charIndex += 1
                if (charIndex < readOutText.length) {
                    KeySoundPlayer.playSound(readOutText[charIndex].toString())
                    sendEmptyMessageDelayed(messageWhat, 500)
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_basic_calc
    }

    override fun initView() {
        calcInput = CalculatorEngine()
        calcInput!!.setListener(object : CalculatorEngine.Listener {
            override fun setDisplay(input: String?) {
                val etInput = requireView().findViewById<CaEditText>(R.id.et_ca_input)
                // Typing switches the input back to calc_tab_selected after setResult set it to
                // tab_text_selected.
                etInput.setTextColor(resources.getColor(R.color.calc_tab_selected))
                etInput.setText(input)
            }

            override fun setFormula(formula: String?) {
                val tvFormula = requireView().findViewById<TextView>(R.id.tv_ca_formula)
                tvFormula.text = formula
            }

            override fun setResult(result: String?) {
                canEvaluate = false
                val etInput = requireView().findViewById<CaEditText>(R.id.et_ca_input)
                etInput.textColorResource = R.color.tab_text_selected
                // A null result, or one for which containsChineseOrN is true, is neither read out
                // nor saved to history.
                if (result != null && !containsChineseOrN(result)) {
                    var intResult: String
                    var decResult = ""
                    // A "." at index 0 is not split, because the check is > 0. For "3.25",
                    // intResult is "3" and decResult is "25".
                    if (result.indexOf(".") > 0) {
                        intResult = result.substring(0, result.indexOf("."))
                        decResult = result.substring(result.indexOf(".") + 1)
                    } else {
                        intResult = result
                    }
                    var header = ""
                    // The sign is split off so only the digits go to NumberFormatter.toChinese; "-12"
                    // becomes header "-" and intResult "12".
                    if (intResult.startsWith("-")) {
                        header = "-"
                        intResult = intResult.substring(1)
                    }
                    // Integer parts longer than 16 digits skip the read-out but are still recorded
                    // in history.
                    if (intResult.length <= 16) {
                        // "-0.5" gives header "-" and intResult "0", so readOutText is "-0.5". A
                        // zero integer part stays "0" and is not sent to toChinese.
                        readOutText =
                            if (TextUtils.isEmpty(decResult)) header + (if (intResult == "0") "0" else NumberFormatter.toChinese(
                                intResult
                            )) else header + (if (intResult == "0") "0" else NumberFormatter.toChinese(
                                intResult
                            )) + "." + decResult
                        if (!TextUtils.isEmpty(readOutText)) {
                            // The index is reset and old messages are removed so that a previous
                            // read-out cannot interleave with the new one.
                            charIndex = -1
                            handler.removeMessages(messageWhat)
                            handler.sendEmptyMessageDelayed(messageWhat, 500)
                        }
                    }
                    // The id counter lives in Prefs, so ids keep increasing across sessions.
                    val id = Prefs.getInt("basic_history_id", 0) + 1
                    Prefs.putInt("basic_history_id", id)
                    val tvFormula = requireView().findViewById<TextView>(R.id.tv_ca_formula)
                    // The record takes the formula and input text from the views as they are at
                    // this moment, not from the result argument.
                    val record = HistoryRecord(id, tvFormula.text.toString(), etInput.text.toString(), System.currentTimeMillis(), false)
                    // Inserted at index 0, ahead of the existing entries.
                    HistoryStore.add(0, record)
                }
            }

            override fun onUppercase() {
                val etInput = requireView().findViewById<CaEditText>(R.id.et_ca_input)
                // Empty input counts as "0". Commas are stripped so a grouped value such as
                // "1,234" reaches isNumber as "1234".
                val value = if (TextUtils.isEmpty(etInput.text.toString())) "0" else requireView().findViewById<CaEditText>(
                    R.id.et_ca_input
                ).text.toString().replace(",", "")
                // Values starting with "-" or "N" are refused even if NumberUtil accepts them.
                if (NumberUtil.isNumber(value) && !value.startsWith("-") && !value.startsWith("N")) {
                    NumberDialog(requireActivity(), value).show()
                } else {
                    Toast.makeText(getActivity(), "不是数字格式！", Toast.LENGTH_SHORT).show()
                }
            }
        })
        val llInputTop: LinearLayout = requireView().findViewById(R.id.ll_input_top)
        // The listener removes itself on its first call, so popHeight is computed from the first
        // layout only.
        llInputTop.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val llInputTop: LinearLayout = requireView().findViewById(R.id.ll_input_top)
                    llInputTop.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    val frame = Rect()
                    requireActivity().getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(frame)
                    val screenHeight = requireActivity().getWindowManager().getDefaultDisplay()
                        .getHeight()
                    Logger.log("screen height $screenHeight")
                    val llInputTopHeight = llInputTop.getHeight()
                    Logger.log("ll height $llInputTopHeight")
                    val reHeight = frame.top
                    Logger.log("reHeight height $reHeight")
                    // For example, with a screen height of 1920, an ll_input_top height of 600 and
                    // 43dp at density 3 (129 px), popHeight is 1191.
                    popHeight = screenHeight - llInputTopHeight - SizeUtils.dp2px(43f)
                    Logger.log("pop height $popHeight")
                }
            })
    }

    override fun initData() {
        // Index i of KeypadType.CALCULATOR.buttonIds must be the button for digit i. Each press
        // re-enables "=" and cancels the read-out, like the operator keys in onClick.
        for (i in 0..9) {
            val button = view!!.findViewById<TextView>(
                KeypadType.CALCULATOR.buttonIds[i]
            )
            button.setOnClickListener(View.OnClickListener {
                canEvaluate = true
                handler.removeMessages(messageWhat)
                KeySoundPlayer.playWithVibration((i.toString()))
                calcInput!!.onInput(i.toString())
            })
        }
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<CalcEraseButton>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_capital).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing every message here stops the handler from playing sounds after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onClick(v: View) {
        // Any key other than copy, history and capital stops the pending read-out
        if (v.id != R.id.calc_btn_copy && v.id != R.id.calc_btn_history && v.id != R.id.calc_btn_capital) {
            handler.removeMessages(messageWhat)
            // The "=" key leaves canEvaluate unchanged, so the check in its branch can still block
            // a repeat press.
            if (v.id != R.id.calc_btn_equal) {
                canEvaluate = true
            }
        }
        when (v.id) {
            R.id.calc_btn_add -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_add)
                calcInput!!.onInput("+")
            }

            R.id.calc_btn_sub -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_sub)
                calcInput!!.onInput("-")
            }

            R.id.calc_btn_mul -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_mul)
                calcInput!!.onInput("×")
            }

            R.id.calc_btn_div -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_div)
                calcInput!!.onInput("÷")
            }

            R.id.calc_btn_equal -> {
                // This returns before the sound plays, so a blocked "=" press is silent.
                if (!canEvaluate) {
                    return
                }
                KeySoundPlayer.playWithVibration(R.id.calc_btn_equal)
                calcInput!!.onInput("=")
            }

            R.id.calc_btn_clear -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_clear)
                calcInput!!.onAction(calcInput!!.actionClear)
            }

            R.id.calc_btn_erase -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_erase)
                calcInput!!.onAction(calcInput!!.actionBackspace)
            }

            R.id.calc_btn_capital -> {
                // "大写" reaches the engine only once loadInter calls back, and the safe call skips
                // it if calcInput is null.
                requireActivity().loadInter {
                    calcInput?.onInput("大写")
                }
            }

            R.id.calc_btn_percent -> {
                // The percent key and the brackets key pass numeric codes to playWithVibration
                // instead of a view id or a symbol.
                KeySoundPlayer.playWithVibration(200000)
                calcInput!!.onInput("%")
            }

            R.id.calc_btn_decimal -> {
                KeySoundPlayer.playWithVibration(".")
                calcInput!!.onInput(".")
            }

            R.id.calc_btn_sign -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_sign)
                calcInput!!.onInput("+/-")
            }

            R.id.calc_btn_brackets -> {
                KeySoundPlayer.playWithVibration(300000)
                // The single brackets key always sends "(" to the engine.
                calcInput!!.onInput("(")
            }

            R.id.calc_btn_copy -> {
                requireActivity().loadInter {
                    val input = requireView().findViewById<CaEditText>(R.id.et_ca_input)
                    var str = input.text.toString()
                    // Copying an empty display puts "0" on the clipboard.
                    if (str.isEmpty()) {
                        str = "0"
                    }
                    ClipboardHelper.copy(str)
                }
            }

            R.id.calc_btn_history -> {
                requireActivity().loadInter {
                    // A new popup is created on each tap, using the height measured in initView,
                    // and is shown below ll_input_top. A null from PopupFactory shows nothing.
                    popupWindow = PopupFactory.create(requireActivity(), popHeight, 0)
                    if (popupWindow != null) {
                        popupWindow!!.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_input_top))
                    }
                }
            }
        }
    }


}
