/*
 * Robolectric tests drive the notes tab through its views. Each test opens MainActivityCJSD,
 * switches to the notes tab and adds, edits, pins or deletes notes. NoteManager.instance answers
 * through callbacks on background threads, so every check polls with waitUntil, which pumps the
 * main looper. Robolectric does not launch the add/edit page that the list starts for a result, so
 * runEditor builds it from the recorded intent and then feeds a result back. noNotes must empty
 * the shared repository before each test, or notes from earlier tests leak in.
 */
package com.tj.battery.szcjsd.ui.note

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tj.battery.szcjsd.ui.note.common.Note
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.MainActivityCJSD
import com.tj.battery.szcjsd.ui.note.common.NoteManager
import com.tj.battery.szcjsd.ui.note.note.ZSBNoteListAdapter
import com.tj.battery.szcjsd.ui.note.note.ZSBNoteListAddActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The notes tab of MainActivityCJSD (tab two): list, add/edit page, pin and delete, on the app's Room database.
 */
@RunWith(RobolectricTestRunner::class)
class NotesTabTest {
    private lateinit var controller: ActivityController<MainActivityCJSD>
    /**
     * This is a getter, so it always reads the current controller; the restart test replaces it by
     * opening the screen a second time.
     */
    private val main get() = controller.get()

    /** Runs the main looper until [done] holds; the database work runs on background threads. */
    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // The looper is idled before the first check, so callbacks that are already posted run
            // before done is asked.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** The repository is one per process, so its notes outlive a test: start each test with none. */
    @Before
    fun noNotes() {
        // left starts at -1, so the wait cannot pass before the query answers; an empty repository
        // sets it straight to 0.
        var left = -1
        NoteManager.instance.queryAllNotes { all ->
            left = all!!.size
            // Each delete callback counts down, so three remaining notes go 3, 2, 1, 0 and then
            // end the wait.
            all.forEach { NoteManager.instance.deleteNote(it) { left-- } }
        }
        waitUntil("no notes") { left == 0 }
    }

    /** Clicks wait out the 300 ms throttle of the page's click helper. */
    private fun View.tap() {
        // 320 ms is 20 ms beyond the throttle window, so each tap counts even right after the
        // previous one.
        Thread.sleep(320)
        performClick()
        // Idling after the click puts posted work, such as a started activity or a dialog, in
        // place before the caller looks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openNotesTab() {
        controller = Robolectric.buildActivity(MainActivityCJSD::class.java).setup()
        main.findViewById<View>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun list() = main.findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * Note order here is the adapter's own data order, which is the order the rows are shown in.
     */
    private fun notes(): List<Note> = (list().adapter as ZSBNoteListAdapter).data
    private fun titles() = notes().map { it.title }

    /** The row's child view, after a layout pass of the list. */
    private fun rowChild(position: Int, id: Int): View {
        val rv = list()
        // The list is laid out at 1080 by 4000 so the rows asked for are bound; a row outside that
        // area has no holder, and the !! below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /** Runs the add/edit page the list started, then hands its result back to the list as Android does. */
    private fun runEditor(fill: (ZSBNoteListAddActivity) -> Unit): ZSBNoteListAddActivity {
        // This takes the recorded start off the queue, so each runEditor call consumes exactly one
        // start.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ZSBNoteListAddActivity::class.java.name, started.intent.component!!.className)
        val page = Robolectric.buildActivity(ZSBNoteListAddActivity::class.java, started.intent).setup().get()
        fill(page)
        // Only a finished page delivers a result, always RESULT_CANCELED with an empty intent; a
        // page still open, as in the refused save, delivers none.
        if (page.isFinishing) shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, Intent())
        return page
    }

    private fun ZSBNoteListAddActivity.save(title: String, content: String) {
        findViewById<EditText>(R.id.et_title).setText(title)
        findViewById<EditText>(R.id.et_content).setText(content)
        findViewById<View>(R.id.tv_add).tap()
        // The page may finish on a later looper pass than the click, so the test waits for it.
        waitUntil("the page to close") { isFinishing }
    }

    private fun addNote(title: String, content: String) {
        main.findViewById<View>(R.id.iv_notelist_add).tap()
        runEditor { it.save(title, content) }
    }

    @Test
    fun addingTwoNotes_listsBoth() {
        openNotesTab()
        waitUntil("the empty list") { list().adapter!!.itemCount == 1 && notes().isEmpty() } // the empty view
        addNote("Shopping", "milk")
        waitUntil("one note") { notes().size == 1 }
        addNote("Work", "report")
        waitUntil("two notes") { notes().size == 2 }
        // Notes are listed in the order they were added, oldest first.
        assertEquals(listOf("Shopping", "Work"), titles())
        assertEquals("milk", (rowChild(0, R.id.tv_note_content) as TextView).text.toString())
    }

    @Test
    fun emptyTitleOrContent_isRefusedWithToast() {
        openNotesTab()
        main.findViewById<View>(R.id.iv_notelist_add).tap()
        val page = runEditor { page ->
            val save = page.findViewById<View>(R.id.tv_add)
            save.tap()
            // The title is checked before the content, so with both empty only the title toast
            // shows.
            assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast())
            page.findViewById<EditText>(R.id.et_title).setText("Shopping")
            save.tap()
            assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast())
        }
        // Both refusals leave the page open, so runEditor sent no result.
        assertFalse(page.isFinishing)
        // The sleep and idle give any stray background write time to land before the test checks
        // that none did.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notes().isEmpty())
    }

    @Test
    fun editing_changesTheTextOfTheSameNote() {
        openNotesTab()
        addNote("Shopping", "milk")
        waitUntil("one note") { notes().size == 1 }
        // Tapping this row view opens the editor for that note, which runEditor then checks by its
        // title text.
        rowChild(0, R.id.item_cjsdwtyd).tap()
        runEditor { page ->
            assertEquals("编辑便签", page.findViewById<TextView>(R.id.tv_title).text.toString())
            // The stored content arrives after setup, so the test waits for it before typing over
            // the fields.
            waitUntil("the note to load") { page.findViewById<EditText>(R.id.et_content).text.toString() == "milk" }
            page.save("Shopping", "milk, eggs")
        }
        // singleOrNull also fails the wait if the edit added a second note instead of changing the
        // first.
        waitUntil("the edited text") { notes().singleOrNull()?.content == "milk, eggs" }
    }

    @Test
    fun pinning_movesTheNoteFirst() {
        openNotesTab()
        addNote("A", "first")
        waitUntil("one note") { notes().size == 1 }
        addNote("B", "second")
        waitUntil("two notes") { notes().size == 2 }
        assertEquals(listOf("A", "B"), titles())
        // This taps the second row's pin view; afterwards the same view on the new first row reads
        // note_unpin.
        rowChild(1, R.id.item_cjsdwtxj).tap()
        waitUntil("B first") { titles() == listOf("B", "A") }
        assertEquals(main.getString(R.string.note_unpin), (rowChild(0, R.id.item_cjsdwtxj) as TextView).text.toString())
    }

    @Test
    fun deleting_removesTheNoteOnlyAfterConfirm() {
        openNotesTab()
        addNote("Shopping", "milk")
        waitUntil("one note") { notes().size == 1 }
        rowChild(0, R.id.item_cjsdwtsc).tap()
        // Cancel closes the confirm dialog without deleting, which the checks after the pause
        // confirm.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Shopping"), titles())

        rowChild(0, R.id.item_cjsdwtsc).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        waitUntil("the note to go") { notes().isEmpty() }
    }

    @Test
    fun notes_surviveARestartOfTheScreen() {
        openNotesTab()
        addNote("Shopping", "milk")
        waitUntil("one note") { notes().size == 1 }
        // The first screen is destroyed and a new one opened, so the note can only come back from
        // storage, not from the old adapter.
        controller.pause().stop().destroy()
        openNotesTab()
        waitUntil("the stored note") { titles() == listOf("Shopping") }
    }

    @Test
    fun editingANoteThatIsGone_isRefusedWithToast() {
        openNotesTab()
        addNote("Shopping", "milk")
        waitUntil("one note") { notes().size == 1 }
        rowChild(0, R.id.item_cjsdwtyd).tap()
        // The edit start is taken now, but the page is built only after the delete, so its lookup
        // finds no note.
        val started = shadowOf(main).nextStartedActivityForResult
        // The note is deleted (from its row) before the edit page loads it.
        rowChild(0, R.id.item_cjsdwtsc).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        waitUntil("the note to go") { notes().isEmpty() }
        val page = Robolectric.buildActivity(ZSBNoteListAddActivity::class.java, started.intent).setup().get()
        page.findViewById<EditText>(R.id.et_title).setText("Shopping")
        page.findViewById<EditText>(R.id.et_content).setText("milk")
        // Taps again for as long as the toast reads 请稍后再试, so the last toast left is the page's
        // answer for the missing note.
        waitUntil("the lookup") {
            page.findViewById<View>(R.id.tv_add).tap()
            ShadowToast.getTextOfLatestToast() != "请稍后再试"
        }
        assertEquals("未知异常，请退出重试", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
    }
}
