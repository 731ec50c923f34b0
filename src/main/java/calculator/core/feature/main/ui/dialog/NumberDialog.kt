/*
 * Shows capitalStr as Chinese uppercase money text, with copy and cancel buttons. onCreate sets
 * the layout and makes the dialog dismissable. updateResultText then hands fl_a_container to the
 * activity's loadGGNative, binds both buttons and cuts capitalStr to at most two decimals. It
 * fills tv_result with 零元整 for zero amounts, or with NumberFormatter.toChinese's text, plus 整 when
 * nothing follows the dot.
 */
package calculator.core.feature.main.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import app.util.NumberFormatter
import app.base.ui.ads.util.loadGGNative
import com.tj.battery.szcjsd.R

/**
 * capitalStr is read only in updateResultText, so a new value shows only after that method runs
 * again.
 */
class NumberDialog(val activity: Activity, var capitalStr: String) : Dialog(activity, R.style.Dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_cost)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        updateResultText()
    }

    /**
     * Called from onCreate, so the buttons are bound and the banner is shown each time the dialog
     * is created.
     */
    fun updateResultText() {
        val container = findViewById<FrameLayout>(R.id.fl_a_container)
        activity.loadGGNative(container)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { //取消
            dismiss()
        }
        // Copies the text shown in tv_result, not the raw number in capitalStr.
        findViewById<TextView>(R.id.tv_copy).setOnClickListener { //复制
            // Looked up at click time, so it copies whatever tv_result holds when tapped.
            val tvResult = findViewById<TextView>(R.id.tv_result)
            ClipboardHelper.copy(tvResult.text.toString())
            dismiss()
        }
        val zhengshu: String
        val xiaoshu: String
        val resultXiaoshu: String
        // Only a dot after the first character counts as a decimal point. A leading dot (".5")
        // leaves the whole string as the integer part.
        if (capitalStr.indexOf(".") > 0) {
            zhengshu = capitalStr.substring(0, capitalStr.indexOf("."))
            // A trailing dot leaves xiaoshu empty: "12." keeps resultXiaoshu "12.", which
            // toChinese turns into 壹拾贰元, shown as 壹拾贰元整.
            if (capitalStr.substring(capitalStr.indexOf(".") + 1).isEmpty()) {
                xiaoshu = ""
            } else {
                xiaoshu = capitalStr.substring(capitalStr.indexOf(".") + 1)
            }
            resultXiaoshu = if (TextUtils.isEmpty(xiaoshu)) {
                zhengshu + "." + xiaoshu
            } else if (xiaoshu.length > 2) {
                // Decimals are cut to two places, not rounded: "12.345" becomes "12.34".
                zhengshu + '.' + xiaoshu.substring(0, 2)
            } else {
                zhengshu + "." + xiaoshu
            }
        } else {
            // A leading dot ends up here too: ".5" passes whole to toChinese, which gives 伍角, and
            // since xiaoshu is empty the dialog shows 伍角整.
            zhengshu = capitalStr
            xiaoshu = ""
            resultXiaoshu = capitalStr
        }
        // Only the exact string "0" takes the else branch; "0.0" goes through the checks below.
        if (capitalStr != "0") {
            // A zero integer part with empty, "0" or "00"-leading decimals shows 零元整: "0.0",
            // "0.00" and "0.001" all do.
            if (zhengshu == "0") {
                if (xiaoshu.isEmpty()) {
                    findViewById<TextView>(R.id.tv_result).text = "零元整"
                    return
                } else if (xiaoshu.length == 1) {
                    if (xiaoshu.substring(0, 1) == "0") {
                        findViewById<TextView>(R.id.tv_result).text = "零元整"
                        return
                    }
                }
                // Other decimals after a zero integer part fall through: "0.5" and "0.05" go to
                // toChinese, giving 伍角 and 伍分.
                if (xiaoshu.length >= 2) {
                    if (xiaoshu.substring(0, 2) == "00") {
                        findViewById<TextView>(R.id.tv_result).text = "零元整"
                        return
                    }
                }
            }
            // With no fraction, 整 is appended: "100" shows toChinese("100") + "整".
            if (TextUtils.isEmpty(xiaoshu)) {
                if (zhengshu == "0") {
                    findViewById<TextView>(R.id.tv_result).text = "零元整"
                } else {
                    findViewById<TextView>(R.id.tv_result).text = NumberFormatter.toChinese(resultXiaoshu) + "整"
                }
            } else {
                // With a fraction no 整 is added: "12.30" shows 壹拾贰元叁角.
                findViewById<TextView>(R.id.tv_result).text = NumberFormatter.toChinese(resultXiaoshu)
            }
        } else {
            findViewById<TextView>(R.id.tv_result).text = "零元整"
        }
    }
}
