/*
 * Drives the calculator tab by clicking the real views of a Robolectric MainActivityCJSD and
 * letting the main looper run 20 ms after each click. It then reads display texts, the clipboard,
 * toasts, dialogs, the history popup and which raw clips the key sound pool played. openCalculator
 * builds and sets up a new activity and opens tab three. page finds a fragment of a given type by
 * walking every fragment manager down through child managers and returns its view.
 * AngleConfig.angleMode and KeySoundPlayer are static, so they outlive an activity, and the Before
 * hook puts the angle back to degrees.
 */
package com.tj.battery.szcjsd.ui.calculator

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.calculator.core.main.ui.scientific.engine.math.AngleConfig
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.MainActivityCJSD
import com.tj.battery.szcjsd.ui.calculator.page.CalculatorFXFragment
import com.tj.battery.szcjsd.ui.calculator.page.FXBasicCalcFragment
import com.tj.battery.szcjsd.ui.calculator.page.FXFirstKindFragment
import com.tj.battery.szcjsd.ui.calculator.page.FXSecondKindFragment
import com.tj.battery.szcjsd.ui.calculator.page.ScienceCalcFragmentZs
import lib.calc.module.core.ui.calculator.HistoryRecord
import main.module.common.core.media.audio.sound.KeySoundPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The calculator tab of MainActivityCJSD (tab three): basic page and science page with its two key pages.
 */
@RunWith(RobolectricTestRunner::class)
class CalculatorTabTest {
    private lateinit var controller: ActivityController<MainActivityCJSD>
    /**
     * A getter, so after controller.recreate it returns the new activity instance.
     */
    private val activity get() = controller.get()

    @Before
    fun degrees() {
        // The solver's angle flag is static: start every test in the app's start state (degrees).
        AngleConfig.angleMode = 1
    }

    /**
     * idleFor moves the main looper's clock forward and runs what falls due; the read-out checks
     * pass 500 and 2000 ms.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    private fun openCalculator() {
        controller = Robolectric.buildActivity(MainActivityCJSD::class.java).setup()
        activity.findViewById<View>(R.id.ll_three).performClick()
        idle()
    }

    /** The pages sit in their parents' child managers. */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /**
     * Takes the first match in depth-first order; first throws if no fragment of type T exists,
     * and requireView throws if its view is not created.
     */
    private inline fun <reified T : Fragment> page(): View =
        activity.supportFragmentManager.all().filterIsInstance<T>().first().requireView()

    private fun basicPage(): View {
        activity.findViewById<View>(R.id.tv_basic).performClick()
        idle()
        return page<FXBasicCalcFragment>()
    }

    /**
     * Each click is followed by idle, so the posted work of one key has run before the next.
     */
    private fun View.press(vararg ids: Int) = ids.forEach {
        findViewById<View>(it).performClick()
        idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * primaryClip!! fails if nothing has been copied.
     */
    private fun clipboard() = activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    /**
     * The latest dialog, even once dismissed, which lets a case check isShowing afterwards.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun basicPage_keysBuildTheExpressionAndEqualShowsTheResult() {
        openCalculator()
        val basic = basicPage()
        basic.press(R.id.btn_1, R.id.btn_2, R.id.calc_btn_add, R.id.btn_3)
        assertEquals("12+3", basic.text(R.id.et_ca_input))
        basic.press(R.id.calc_btn_equal)
        // After =, the display shows the result and the formula line shows the expression with =
        // appended.
        assertEquals("15", basic.text(R.id.et_ca_input))
        assertEquals("12+3=", basic.text(R.id.tv_ca_formula))
        // The result is drawn in tab_text_selected.
        assertEquals(activity.getColor(R.color.tab_text_selected), basic.findViewById<TextView>(R.id.et_ca_input).currentTextColor)
    }

    @Test
    fun sciencePage_functionKeysOfBothKeyPagesReachTheSolver() {
        openCalculator()
        val science = page<ScienceCalcFragmentZs>()
        page<FXFirstKindFragment>().press(R.id.calc_btn_sin)
        science.press(R.id.btn_3, R.id.btn_0)
        // sin inserts sin( and no closing bracket; = closes it in the formula line.
        assertEquals("sin(30", science.text(R.id.et_ca_input))
        science.press(R.id.calc_btn_equal)
        assertEquals("sin(30)=", science.text(R.id.tv_ca_formula))
        assertEquals("0.5", science.text(R.id.et_ca_input))

        science.press(R.id.btn_5)
        // X_2 on the second key page squares the 5: 25.
        page<FXSecondKindFragment>().press(R.id.calc_btn_X_2)
        science.press(R.id.calc_btn_equal)
        assertEquals("25", science.text(R.id.et_ca_input))
    }

    @Test
    fun copyPutsTheDisplayOnTheClipboard() {
        openCalculator()
        val science = page<ScienceCalcFragmentZs>()
        science.press(R.id.calc_btn_copy)
        // A fresh science display reads 0, so 0 is copied.
        assertEquals("0", clipboard())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        val basic = basicPage()
        basic.press(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.calc_btn_copy)
        // The basic display groups thousands, and the copy keeps the comma.
        assertEquals("1,234", clipboard())
    }

    @Test
    fun capitalsDialogConvertsTheDisplay() {
        openCalculator()
        val basic = basicPage()
        basic.press(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.calc_btn_decimal, R.id.btn_5, R.id.calc_btn_capital)
        // 1234.5: the whole part in 元, the first decimal as 角.
        assertEquals("壹仟贰佰叁拾肆元伍角", dialogText(R.id.tv_result))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("壹仟贰佰叁拾肆元伍角", clipboard())
        // tv_copy copies the text and closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        page<ScienceCalcFragmentZs>().press(R.id.btn_1, R.id.btn_0, R.id.btn_0)
        page<FXFirstKindFragment>().press(R.id.calc_btn_capital)
        // The science page has its own display; 100 with no fraction ends in 整.
        assertEquals("壹佰元整", dialogText(R.id.tv_result))

        // A negative display is refused.
        basic.press(R.id.calc_btn_clear, R.id.calc_btn_sub, R.id.btn_5, R.id.calc_btn_capital)
        // Clear, minus, 5 leaves -5, which gets the toast.
        assertEquals("不是数字格式！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historyPopupListsEachPagesEarlierResults() {
        openCalculator()
        val basic = basicPage()
        basic.press(R.id.btn_1, R.id.calc_btn_add, R.id.btn_2, R.id.calc_btn_equal)
        basic.press(R.id.btn_3, R.id.calc_btn_mul, R.id.btn_4, R.id.calc_btn_equal)
        val science = page<ScienceCalcFragmentZs>()
        // Two basic results (3 and 12) and one science result (5) are stored, each under its
        // page's type.
        science.press(R.id.btn_7, R.id.calc_btn_sub, R.id.btn_2, R.id.calc_btn_equal)

        // A new screen reads the stored records.
        openCalculator()
        // openCalculator just above built a new activity, so the lists come from storage.
        basicPage().press(R.id.calc_btn_history)
        val basicList = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Newest first: 3×4=12 at index 0, 1+2=3 at index 1.
        assertEquals(2, basicList.adapter.count)
        assertEquals("3×4=", (basicList.adapter.getItem(0) as HistoryRecord).formula)
        assertEquals("12", (basicList.adapter.getItem(0) as HistoryRecord).result)
        assertEquals("3", (basicList.adapter.getItem(1) as HistoryRecord).result)

        page<ScienceCalcFragmentZs>().press(R.id.calc_btn_history)
        val scienceList = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // The science list is separate and holds only 7-2=5.
        assertEquals(1, scienceList.adapter.count)
        assertEquals("5", (scienceList.adapter.getItem(0) as HistoryRecord).result)
    }

    @Test
    fun angleKeySwitchesBetweenDegreesAndRadians() {
        openCalculator()
        val science = page<ScienceCalcFragmentZs>()
        science.press(R.id.calc_btn_angle)
        // The key's label shows the unit now in force, and a toast names it.
        assertEquals("弧度制", science.text(R.id.calc_btn_angle))
        assertEquals("已切换到弧度制", ShadowToast.getTextOfLatestToast())
        page<FXFirstKindFragment>().press(R.id.calc_btn_sin)
        science.press(R.id.btn_3, R.id.btn_0, R.id.calc_btn_equal)
        assertEquals("-0.9880316241", science.text(R.id.et_ca_input))

        // Pressed again, the key returns to degrees; clear starts a fresh expression.
        science.press(R.id.calc_btn_angle, R.id.calc_btn_clear)
        assertEquals("角度制", science.text(R.id.calc_btn_angle))
        page<FXFirstKindFragment>().press(R.id.calc_btn_sin)
        science.press(R.id.btn_3, R.id.btn_0, R.id.calc_btn_equal)
        assertEquals("0.5", science.text(R.id.et_ca_input))

        // A long click opens a dialog that tv_sure closes.
        science.findViewById<View>(R.id.calc_btn_angle).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun eachKeyPlaysItsSoundAndTheResultIsReadOut() {
        openCalculator()
        // The shadow of the static pool records each raw resource played.
        val pool = shadowOf(KeySoundPlayer.soundPool)
        fun assertPlays(raw: Int, view: View, id: Int) {
            // Cleared before each press, so only that key's clips count.
            pool.clearPlayed()
            view.press(id)
            assertTrue("key $id plays raw $raw", pool.wasResourcePlayed(raw))
        }
        val science = page<ScienceCalcFragmentZs>()
        // Function keys of both key pages share calc_tone_function, and both bracket keys share
        // calc_tone_bracket.
        assertPlays(R.raw.calc_tone_function, page<FXFirstKindFragment>(), R.id.calc_btn_cos)
        assertPlays(R.raw.calc_tone_bracket, page<FXFirstKindFragment>(), R.id.calc_btn_brackets_left)
        assertPlays(R.raw.calc_tone_function, page<FXSecondKindFragment>(), R.id.calc_btn_ln)
        assertPlays(R.raw.calc_tone_clear, science, R.id.calc_btn_clear)
        assertPlays(R.raw.calc_tone_function, science, R.id.calc_btn_e)
        assertPlays(R.raw.calc_tone_percent, science, R.id.calc_btn_percent)
        // The decimal key plays the same point clip as the read-out.
        assertPlays(R.raw.point, science, R.id.calc_btn_decimal)

        val basic = basicPage()
        assertPlays(R.raw.seven, basic, R.id.btn_7)
        assertPlays(R.raw.calc_tone_add, basic, R.id.calc_btn_add)
        assertPlays(R.raw.calc_tone_sub, basic, R.id.calc_btn_sub)
        assertPlays(R.raw.calc_tone_mul, basic, R.id.calc_btn_mul)
        assertPlays(R.raw.calc_tone_div, basic, R.id.calc_btn_div)
        assertPlays(R.raw.nine, basic, R.id.btn_9)
        assertPlays(R.raw.calc_tone_percent, basic, R.id.calc_btn_percent)
        assertPlays(R.raw.point, basic, R.id.calc_btn_decimal)
        assertPlays(R.raw.calc_tone_bracket, basic, R.id.calc_btn_brackets)
        assertPlays(R.raw.calc_tone_erase, basic, R.id.calc_btn_erase)
        assertPlays(R.raw.calc_tone_clear, basic, R.id.calc_btn_clear)
        // 1+14 = 15, read out below.
        basic.press(R.id.btn_1, R.id.calc_btn_add, R.id.btn_1, R.id.btn_4)
        assertPlays(R.raw.calc_tone_equal, basic, R.id.calc_btn_equal)

        // "15" is read out as 壹拾伍(元), one character every 500 ms.
        pool.clearPlayed()
        // 2000 ms lets the 500 ms read-out steps run; the clear above drops the equal tone from
        // the record.
        idle(2000)
        assertTrue(pool.wasResourcePlayed(R.raw.one))
        assertTrue(pool.wasResourcePlayed(R.raw.ten))
        assertTrue(pool.wasResourcePlayed(R.raw.five))
    }

    /** After a result, each clip in turn, one every 500 ms. */
    private fun assertReadOut(vararg raws: Int) = raws.forEach {
        // Each step clears the record and advances 500 ms, so one clip is checked per step, in
        // order.
        val pool = shadowOf(KeySoundPlayer.soundPool)
        pool.clearPlayed()
        idle(500)
        assertTrue("reads out raw $it", pool.wasResourcePlayed(it))
    }

    @Test
    fun resultsAreReadOutWithTheSignAndPointClips() {
        openCalculator()
        val science = page<ScienceCalcFragmentZs>()
        page<FXFirstKindFragment>().press(R.id.calc_btn_sin)
        science.press(R.id.btn_3, R.id.btn_0, R.id.calc_btn_equal)
        // sin 30 = 0.5: zero, point, five.
        assertReadOut(R.raw.zero_n, R.raw.point, R.raw.five)
        science.press(R.id.calc_btn_clear, R.id.calc_btn_sub, R.id.btn_5, R.id.calc_btn_equal)
        // -5: the sign clip, then five.
        assertReadOut(R.raw.negative, R.raw.five)

        // 123450000 is read out as 壹亿贰仟叁佰肆拾伍万.
        val basic = basicPage()
        basic.press(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.calc_btn_mul)
        basic.press(R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_0, R.id.btn_0, R.id.calc_btn_equal)
        // 12345 × 10000 = 123450000; the first clips are one, hundred_million, two.
        assertReadOut(R.raw.one, R.raw.hundred_million, R.raw.two)
    }

    @Test
    fun invalidExpressionShowsTheEnginesErrorAndTypingIsNotRed() {
        openCalculator()
        val science = page<ScienceCalcFragmentZs>()
        science.press(R.id.btn_1, R.id.calc_btn_div, R.id.btn_0)
        val input = science.findViewById<TextView>(R.id.et_ca_input)
        // While 1÷0 is being typed, the display stays in color_calc.
        assertEquals(activity.getColor(R.color.color_calc), input.currentTextColor)
        science.press(R.id.calc_btn_equal)
        // = replaces the display with the engine's error text.
        assertEquals("表达式错误", input.text.toString())
    }

    @Test
    fun capitalsOfANumberEndingInAPointIsTheWholeAmount() {
        openCalculator()
        basicPage().press(R.id.btn_5, R.id.calc_btn_decimal, R.id.calc_btn_capital)
        // 5. has no fraction, so it reads 伍元整.
        assertEquals("伍元整", dialogText(R.id.tv_result))
    }

    @Test
    fun tooBigFactorialDoesNotStickToLaterResults() {
        openCalculator()
        val science = page<ScienceCalcFragmentZs>()
        // 100 then the calc_btn_negate key shows the too-large text.
        science.press(R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.calc_btn_negate, R.id.calc_btn_equal)
        assertEquals("值太大了，超出范围", science.text(R.id.et_ca_input))
        science.press(R.id.btn_2, R.id.calc_btn_add, R.id.btn_3, R.id.calc_btn_equal)
        // 2+3 after it gives 5, so the message does not carry into the next calculation.
        assertEquals("5", science.text(R.id.et_ca_input))
    }

    @Test
    fun angleKeyAfterANumberKeepsFormulaAndResultTogether() {
        openCalculator()
        val science = page<ScienceCalcFragmentZs>()
        science.press(R.id.btn_5, R.id.calc_btn_angle, R.id.btn_3, R.id.calc_btn_equal)
        // The angle key between 5 and 3 leaves the number whole: 53.
        assertEquals("53=", science.text(R.id.tv_ca_formula))
        assertEquals("53", science.text(R.id.et_ca_input))
    }

    @Test
    fun backspaceAfterAnOperatorTakesBackTheWholeGroupedNumber() {
        openCalculator()
        val science = page<ScienceCalcFragmentZs>()
        // 1234+ then erase takes the + back, and 5 extends the number to 12345, grouped as 12,345.
        science.press(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.calc_btn_add, R.id.calc_btn_erase, R.id.btn_5)
        assertEquals("12,345", science.text(R.id.et_ca_input))
    }

    @Test
    fun calculatorPagesComeBackWithARecreatedViewAndARecreatedActivity() {
        openCalculator()
        // Switches to radians before the tab's view is rebuilt.
        page<ScienceCalcFragmentZs>().press(R.id.calc_btn_angle)
        val tab = activity.supportFragmentManager.all().filterIsInstance<CalculatorFXFragment>().first()
        // Detach then attach destroys and rebuilds the tab's view but keeps the fragment;
        // commitNow runs each step at once.
        activity.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        idle()
        var science = page<ScienceCalcFragmentZs>()
        assertTrue(science.isAttachedToWindow)
        // Page 1 of the key pager brings the second key page into the window.
        science.findViewById<ViewPager>(R.id.v_pager).currentItem = 1
        idle()
        assertTrue(page<FXSecondKindFragment>().isAttachedToWindow)
        science.press(R.id.btn_5)
        page<FXSecondKindFragment>().press(R.id.calc_btn_X_2)
        science.press(R.id.calc_btn_equal)
        assertEquals("25", science.text(R.id.et_ca_input))

        // recreate destroys the activity and builds a new one from its saved state.
        controller.recreate()
        idle()
        // The restored tab holds its one science page in its own container, in the unit it shows.
        assertEquals(1, page<CalculatorFXFragment>().findViewById<ViewGroup>(R.id.fl_container).childCount)
        science = page<ScienceCalcFragmentZs>()
        // The radians choice from before survives the recreate.
        assertEquals("弧度制", science.text(R.id.calc_btn_angle))
        page<FXFirstKindFragment>().press(R.id.calc_btn_sin)
        science.press(R.id.btn_3, R.id.btn_0, R.id.calc_btn_equal)
        assertEquals("-0.9880316241", science.text(R.id.et_ca_input))
        // The tab and its basic page, restored hidden, take keys once they are shown.
        activity.findViewById<View>(R.id.ll_three).performClick()
        idle()
        basicPage().press(R.id.btn_7)
        assertEquals("7", page<FXBasicCalcFragment>().text(R.id.et_ca_input))
    }
}
