/*
 * Drives the feedback and about screens under the MineStandIn rule and checks what BackendService
 * stores for each submission. submit fills in the content and a fixed contact, then clicks submit.
 * The successful cases wait until the screen finishes, since the submission completes
 * asynchronously.
 */
package com.tj.battery.szcjsd.ui.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tj.battery.szcjsd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.BackendService

@RunWith(RobolectricTestRunner::class)
class FeedbackAboutTest {
    @get:Rule
    val standIn = MineStandIn()

    /** Opens the screen a mine entry starts. */
    private fun openFromMine(entry: Int): Intent {
        val mine = openMine()
        mine.findViewById<View>(entry).performClick()
        // Consumes the intent the entry started, so it can be reused to build the next screen.
        return shadowOf(mine).nextStartedActivity
    }

    private fun submit(intent: Intent, content: String): FeedbackActivityCJSD {
        val screen = Robolectric.buildActivity(FeedbackActivityCJSD::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.et_content).setText(content)
        screen.findViewById<EditText>(R.id.et_contact).setText("qq 10001")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        return screen
    }

    @Test
    fun feedbackFromTheMineScreenIsStoredWithItsType() {
        val screen = submit(openFromMine(R.id.tv_feedback), "充电提示不准")
        waitUntil { screen.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // last() picks the newest entry even if the list also holds earlier ones.
        val stored = BackendService.feedback().last()
        assertEquals("充电提示不准", stored.content())
        assertEquals("qq 10001", stored.contact())
        // Feedback started from the mine entry is stored as type 1.
        assertEquals(1, stored.type())
    }

    @Test
    fun reportFromThePictureTabIsStoredAsType11() {
        // The picture tab's "举报" starts the screen with this extra (FunctionalDisplayFragment).
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackActivityCJSD::class.java)
            .putExtra("jubao_type", 11)
        val screen = submit(intent, "图片违规")
        waitUntil { screen.isFinishing }
        val stored = BackendService.feedback().last()
        assertEquals("图片违规", stored.content())
        assertEquals(11, stored.type())
    }

    @Test
    fun emptyFeedbackIsRefusedBeforeAnyCall() {
        val before = BackendService.feedback().size
        // Whitespace only, so the content is blank once trimmed.
        val screen = submit(openFromMine(R.id.tv_feedback), "   ")
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // Leaves time for any stray call to reach the backend before checking that nothing was
        // stored.
        Thread.sleep(200)
        assertFalse(screen.isFinishing)
        assertEquals(before, BackendService.feedback().size)
    }

    @Test
    fun aboutShowsTheInstalledVersion() {
        val about = Robolectric.buildActivity(AboutUsActivityCJSD::class.java, openFromMine(R.id.tv_about)).setup().get()
        // contains rather than equals, as the label may hold text around the version.
        assertTrue(about.findViewById<TextView>(R.id.tv_version).text.contains("1.0.0"))
        assertEquals(about.getString(R.string.app_name), about.findViewById<TextView>(R.id.tv_app_name).text.toString())
    }
}
