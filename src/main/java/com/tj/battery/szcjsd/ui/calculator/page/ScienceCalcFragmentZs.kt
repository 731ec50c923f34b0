/*
 * A scientific calculator screen that passes key presses to a CalculatorEngine and shows what the
 * engine reports back. Presses arrive through onClick, or through the digit listeners set in
 * initData, and reach the engine as presenter.onInput or onAction calls. The engine answers
 * through the Listener set in initView. That listener writes the display and the formula line,
 * stores each result in HistoryStore, and starts a timed handler that passes the result to
 * KeySoundPlayer one character at a time. Two child key pages in a pager share the same engine and
 * handler. The shared canEvaluate flag is cleared by a result and set by any other key, so "=" is
 * ignored until the input changes.
 */
package com.tj.battery.szcjsd.ui.calculator.page

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.base.ui.ads.util.containsChineseOrN
import app.base.ui.ads.util.loadInter
import calculator.core.feature.main.ui.dialog.ClipboardHelper
import lib.calc.module.core.ui.calculator.HistoryRecord
import calculator.core.feature.main.ui.dialog.HistoryListPopup
import calculator.core.feature.main.ui.dialog.SureDialog
import calculator.core.feature.main.ui.dialog.NumberDialog
import app.util.NumberFormatter
import lib.calc.module.core.ui.calculator.PopupFactory
import app.util.NumberUtil
import main.module.common.core.media.audio.sound.KeySoundPlayer
import lib.calc.module.core.ui.calculator.engine.HistoryStore
import app.util.calc.KeypadType
import com.blankj.utilcode.util.SizeUtils
import app.charging.history.Logger
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.ToastUtils
import app.calculator.core.main.ui.scientific.engine.CalculatorEngine
import app.calculator.core.main.ui.scientific.engine.math.AngleConfig
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseFragment
import kotlinx.android.synthetic.main.activity_calculator.*
import org.jetbrains.anko.textColorResource

/**
 * Serves as the click listener for every non-digit key in the layout, so onClick must handle each
 * id registered in initView.
 */
class ScienceCalcFragmentZs : CJSDBaseFragment(), View.OnClickListener {

    private var pagerAdapter: MyAdapter? = null
    /**
     * Created with the fragment and never reset to null. The key pages below receive it in their
     * own initializers, so it has to be declared above them.
     */
    var presenter: CalculatorEngine? = CalculatorEngine()
    private val fragments: MutableList<Fragment> = ArrayList()
    private var historyPopup: HistoryListPopup? = null
    /**
     * Holds the angle value last sent to the engine. After the first switch it is whichever of the
     * engine's radiansLabel or degreesLabel was chosen.
     */
    var angleMode = "角度制"
    /**
     * The text being played key by key. It is built from the integer part of a result, with the
     * sign and fraction kept as they are.
     */
    var curText = ""
    /**
     * Position of the character played last, with -1 meaning none has been played yet.
     */
    var index = -1

    // Passes curText to KeySoundPlayer.playSound one character every 500 ms
    @SuppressLint("HandlerLeak")
    private val handler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Each tick first removes any other pending tick, so only one is ever queued. For
                // curText "-5", the ticks play "-" at index 0 and "5" at index 1, then stop at
                // index 2 without rescheduling.
                if (msg.what == what) {
                    removeMessages(what)
                    if (++index < curText.length) {
                        val text = curText[index].toString()
                        KeySoundPlayer.playSound(text)
                        sendEmptyMessageDelayed(what, 500)
                    }
                }
            }
        }
    /**
     * Kotlin runs property initializers in declaration order, so presenter and handler already
     * exist when these pages are built. Both pages hold the same engine and handler as this
     * fragment.
     */
    private val firstKindFragment = FXFirstKindFragment(presenter!!, handler)
    private val secondKindFragment = FXSecondKindFragment(presenter!!, handler)

    override fun getLayoutId(): Int {
        return R.layout.activity_calculator
    }

    override fun onClick(v: View?) {
        // Copy and history neither stop playback nor touch canEvaluate. Every other key stops
        // playback, and every key except "=" re-enables evaluation.
        if (v!!.id != R.id.calc_btn_copy && v.id != R.id.calc_btn_history) {
            handler.removeMessages(what)
            if (v.id != R.id.calc_btn_equal) {
                canEvaluate = true
            }
        }
        when (v.id) {
            R.id.calc_btn_add -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_add)
                presenter!!.onInput("+")
            }
            R.id.calc_btn_angle -> {
                // The switch runs inside the block passed to loadInter, so it takes effect only
                // when that block runs.
                requireActivity().loadInter {
                    KeySoundPlayer.playWithVibration(100000)
                    val angle = calc_btn_angle.text
                    // The decision is made from the button's current text. If the text matches
                    // neither label, the previous angleMode is sent again unchanged.
                    if (angle == "角度制") {
                        calc_btn_angle.text = "弧度制"
                        ToastUtils.show("已切换到弧度制")
                        angleMode = presenter!!.radiansLabel
                    } else if (angle == "弧度制") {
                        calc_btn_angle.text = "角度制"
                        ToastUtils.show("已切换到角度制")
                        angleMode = presenter!!.degreesLabel
                    }
                    presenter!!.onInput(angleMode)
                }

            }
            R.id.calc_btn_clear -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_clear)
                presenter!!.onAction(presenter!!.actionClear)
            }
            R.id.calc_btn_copy -> {
                requireActivity().loadInter {
                    // An empty display is copied as "0".
                    val string = et_ca_input.text.toString()
                    val str = if (string.isEmpty()) {
                        "0"
                    } else {
                        string
                    }
                    ClipboardHelper.copy(str)
                }
            }
            R.id.calc_btn_decimal -> {
                KeySoundPlayer.playWithVibration(".")
                presenter!!.onInput(".")
            }
            R.id.calc_btn_div -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_div)
                presenter!!.onInput("÷")
            }
            R.id.calc_btn_e -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter!!.onInput("e")
            }
            R.id.calc_btn_equal -> {
                // Returning here skips both the sound and the input, so a second "=" after a
                // result does nothing.
                if (!canEvaluate) {
                    return
                }
                KeySoundPlayer.playWithVibration(R.id.calc_btn_equal)
                presenter!!.onInput("=")
            }
            R.id.calc_btn_erase -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_erase)
                presenter!!.onAction(presenter!!.actionBackspace)
            }
            R.id.calc_btn_history -> {
                requireActivity().loadInter {
                    // popupHeight stays 0 until the layout listener has run. The 1 is the same
                    // kind number this page passes to HistoryStore.add.
                    val popup = PopupFactory.create(requireActivity(), popupHeight, 1)
                    historyPopup = popup
                    // The factory may return null, in which case nothing is shown and historyPopup
                    // is left null.
                    popup?.showAsDropDown(ll_science_top)
                }
            }
            R.id.calc_btn_mul -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_mul)
                presenter!!.onInput("×")
            }
            R.id.calc_btn_negate -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter!!.onInput("!")
            }
            R.id.calc_btn_percent -> {
                KeySoundPlayer.playWithVibration(200000)
                presenter!!.onInput("%")
            }
            R.id.calc_btn_sub -> {
                KeySoundPlayer.playWithVibration(R.id.calc_btn_sub)
                presenter!!.onInput("-")
            }
            R.id.calc_btn_π -> {
                KeySoundPlayer.playWithVibration(100000)
                presenter!!.onInput("π")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending playback ticks so the handler does not call KeySoundPlayer after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored key pages are this page's own two, which carry its presenter and handler.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
                FXFirstKindFragment::class.java.name -> firstKindFragment
                FXSecondKindFragment::class.java.name -> secondKindFragment
                else -> super.instantiate(classLoader, className)
            }
        }
        // The factory must be installed before super.onCreate, because that is where the child
        // manager recreates saved fragments.
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // initView runs again for a recreated view, so the list is refilled rather than grown.
        fragments.clear()
        fragments.add(firstKindFragment)
        fragments.add(secondKindFragment)
        // The key pages are this page's children, so a recreated view gets them back.
        pagerAdapter = MyAdapter(requireActivity(), childFragmentManager, fragments)
        v_pager.adapter = pagerAdapter
        // The solver's angle unit outlives this page (AngleConfig is static), so the label shows it.
        if (AngleConfig.angleMode == 2) calc_btn_angle.text = "弧度制"


        // The engine reports through this listener, so the display, formula and history are only
        // updated from these callbacks.
        presenter!!.setListener(object : CalculatorEngine.Listener {
            override fun setResult(text: String?) {
                // A result disables "=" until some other key is pressed.
                canEvaluate = false
                et_ca_input.apply {
                    // The result is shown in the display colour.
                    textColorResource = R.color.color_calc
                    var text1 = text
                    // Null results, and results for which containsChineseOrN is true, are neither
                    // played nor stored in history.
                    if (text1 != null && !containsChineseOrN(text1)) {
                        var s1 = ""
                        var s2 = ""
                        // The string splits only when "." is past index 0. For "-1234.5": s2 =
                        // "5", then s = "-", text1 = "1234", and curText = "-" + toChinese("1234") +
                        // ".5".
                        if (text1.indexOf(".") > 0) {
                            s1 = text1.substring(0, text1.indexOf("."))
                            s2 = text1.substring(text1.indexOf(".") + 1)
                            text1 = s1
                        }
                        var s = ""
                        if (text1.startsWith("-")) {
                            s = "-"
                            text1 = text1.substring(1)
                        }
                        // Integer parts longer than 16 characters are not played, but the result
                        // is still recorded below. An integer part of exactly "0" bypasses
                        // toChinese, so "0.5" becomes "0.5".
                        if (text1.length <= 16) {
                            curText = if (!TextUtils.isEmpty(s2)) {
                                StringBuilder().apply {
                                    append(s)
                                    append(if (text1 != "0") NumberFormatter.toChinese(text1) else "0")
                                    append('.')
                                    append(s2)
                                }.toString()
                            } else {
                                StringBuilder().apply {
                                    append(s)
                                    append(if (text1 != "0") NumberFormatter.toChinese(text1) else "0")
                                }.toString()
                            }
                            if (!TextUtils.isEmpty(curText)) {
                                // Restarting from index -1 with the old tick removed means a new
                                // result replaces any playback in progress. The first character
                                // sounds 500 ms later.
                                index = -1
                                this@ScienceCalcFragmentZs.handler.removeMessages(what)
                                this@ScienceCalcFragmentZs.handler.sendEmptyMessageDelayed(what, 500)
                            }
                        }
                        // The counter is kept in Prefs and raised by one for each stored result,
                        // so the first record gets id 1 and ids continue across launches.
                        val nextId = (Prefs.getInt("science_history_id", 0) + 1).also {
                            Prefs.putInt("science_history_id", it)
                        }
                        // setResult does not write the display itself, so the record takes
                        // whatever setDisplay last put there, along with the current formula line.
                        HistoryStore.add(
                            1,
                            HistoryRecord(
                                nextId,
                                tv_ca_formula.text.toString(),
                                et_ca_input.text.toString(),
                                System.currentTimeMillis(),
                                false
                            )
                        )
                    }
                }
            }

            override fun setDisplay(message: String?) {
                et_ca_input.setText(message)
            }

            override fun setFormula(formula: String?) {
                tv_ca_formula.setText(formula)
            }

            // Comma separators are stripped and an empty display counts as "0". Values that fail
            // NumberUtil.isNumber, or that start with "-" or "N", get a toast instead of the
            // dialog.
            override fun onUppercase() {
                val str = if (et_ca_input.text.toString().isEmpty()) {
                    "0"
                } else {
                    et_ca_input.text.toString().replace(",", "")
                }
                if (!NumberUtil.isNumber(str) || str.startsWith("-") || str.startsWith("N")) {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                } else {
                    NumberDialog(requireActivity(), str).show()
                }
            }
        })
        calc_btn_div.setOnClickListener(this)
        calc_btn_mul.setOnClickListener(this)
        calc_btn_sub.setOnClickListener(this)
        calc_btn_add.setOnClickListener(this)
        calc_btn_decimal.setOnClickListener(this)
        calc_btn_equal.setOnClickListener(this)
        calc_btn_clear.setOnClickListener(this)
        calc_btn_erase.setOnClickListener(this)
        calc_btn_π.setOnClickListener(this)
        calc_btn_e.setOnClickListener(this)
        calc_btn_percent.setOnClickListener(this)
        calc_btn_negate.setOnClickListener(this)
        calc_btn_angle.setOnClickListener(this)
        calc_btn_copy.setOnClickListener(this)
        calc_btn_history.setOnClickListener(this)
        // Returning true consumes the long press, so the angle switch in onClick does not also
        // run.
        calc_btn_angle.setOnLongClickListener(View.OnLongClickListener {
            SureDialog(
                requireActivity()
            ).show()
            true
        })
        // The listener removes itself on its first call, so the height is measured once after the
        // top bar is laid out.
        ll_science_top.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ll_science_top.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val reHeight = Rect()
                requireActivity().window.decorView.getWindowVisibleDisplayFrame(reHeight)
                val screenHeight = requireActivity().windowManager.defaultDisplay.height
                Logger.log("screen height $screenHeight")
                val llHeight = ll_science_top.height
                Logger.log("ll height $llHeight")
                Logger.log("reHeight height ${reHeight.top}")
                // The popup fills the screen below the top bar, less 43 dp. For example, a 2000 px
                // screen with a 600 px bar at density 3 gives 2000 - 600 - 129 = 1271 px. The
                // visible frame in reHeight is only logged.
                popupHeight = screenHeight - llHeight - SizeUtils.dp2px(43f)
                Logger.log("pop height $popupHeight")
            }
        })
        checkGuide()
    }

    /**
     * The digit sent is the array position i, so buttonIds must list the keys for 0 to 9 in that
     * order. Each digit press re-enables "=" and stops playback, the same as the non-digit keys in
     * onClick.
     */
    override fun initData() {
        for (i in 0..9) {
            // view is non-null here only because initData is expected to run after the layout is
            // inflated.
            view!!.findViewById<TextView>(KeypadType.CALCULATOR.buttonIds[i]).setOnClickListener {
                canEvaluate = true
                handler.removeMessages(what)
                KeySoundPlayer.playWithVibration(i.toString())
                presenter!!.onInput(i.toString())
            }
        }
    }

    fun checkGuide() {
        if (Prefs.getBoolean("isGuideFirst", false)) {
        }
    }

    /**
     * Remains 0 until the global layout listener in initView has measured the screen.
     */
    private var popupHeight = 0

    /**
     * These values live on the companion, so every instance of this fragment shares the message
     * code and the evaluate gate.
     */
    companion object {
        /**
         * The message code the playback handler listens for, and the one removed whenever a key
         * interrupts playback.
         */
        var what = 100
        var canEvaluate = true
    }
}
