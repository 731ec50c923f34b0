/*
 * Handles the add-or-edit screen for a single note. initView reads the "note_id" extra; when it is
 * not -1, it asks NoteManager to load that note asynchronously and fills the title and content
 * fields from it. The add button calls saveFrom, which checks both fields and then either builds a
 * new Note or changes the loaded one. It takes the time from the on-screen clock and finishes the
 * activity in NoteManager's completion callback. Saving an edit depends on the load callback
 * having already set isDataLoaded and note.
 */
package com.tj.battery.szcjsd.ui.note.note

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextClock
import android.widget.TextView
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.util.ToastUtils
import com.tj.battery.szcjsd.ui.note.common.NoteManager
import com.tj.battery.szcjsd.ui.note.common.Note
import app.charging.history.ClickHelper

class ZSBNoteListAddActivity : CJSDBaseActivity() {

    /**
     * -1 selects add mode; any other value is treated as the id of an existing note to load and
     * update.
     */
    private var noteId: Int? = -1
    private var note: Note? = null
    /**
     * Set in the load callback even when that callback delivers null, so saveFrom can tell "still
     * loading" apart from "loaded but not found".
     */
    private var isDataLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.activity_zsb_add_note_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        val top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.applyTopPadding(this, top)
        StatusBarHelper.setTransparent(this)
        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener { finish() }
        noteId = intent?.getIntExtra("note_id", -1)
        if (noteId == -1) {
            val title = findViewById<TextView>(R.id.tv_title)
            title.text = "添加便签"
        } else {
            val title = findViewById<TextView>(R.id.tv_title)
            title.text = "编辑便签"
            // 数据库操作 根据noteId来查询并且回显
            NoteManager.instance.loadNote(noteId!!) {
                isDataLoaded = true
                note = it
                note?.apply {
                    val etTitle = findViewById<EditText>(R.id.et_title)
                    etTitle.text = Editable.Factory.getInstance().newEditable(note!!.title)
                    val etContent = findViewById<EditText>(R.id.et_content)
                    etContent.text = Editable.Factory.getInstance().newEditable(note!!.content)
                }
            }
        }
        val addView = findViewById<TextView>(R.id.tv_add)
        ClickHelper.setOnClick(addView) {
            saveFrom()
        }
    }

    private fun saveFrom() {
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        // Only an empty string is rejected; text made only of spaces passes this check.
        if (title.isEmpty()) {
            ToastUtils.show("请输入标题！")
            return
        }
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        if (content.isEmpty()) {
            ToastUtils.show("请输入内容！")
            return
        }
        if (noteId == -1) { //默认值
            val addNote = Note()
            addNote.title = findViewById<EditText>(R.id.et_title).text.toString()
            addNote.content = findViewById<EditText>(R.id.et_content).text.toString()
            // The stored time is whatever the TextClock shows at save time, so its format follows
            // the clock's format in the layout.
            addNote.time = findViewById<TextClock>(R.id.tc_create_time).text.toString()
            //查询数据库并且把内容添加进去
            NoteManager.instance.addNote(addNote) {
                finish()
            }
        } else {
            // 数据库操作 根据noteId来查询更新
            if (!isDataLoaded) {
                ToastUtils.show("请稍后再试")
                return
            }
            // Reached when loading finished but returned no note for this id.
            if (note == null) {
                ToastUtils.show("未知异常，请退出重试")
                return
            }
            note!!.title = findViewById<EditText>(R.id.et_title).text.toString()
            note!!.content = findViewById<EditText>(R.id.et_content).text.toString()
            // Editing also replaces time with the current clock text.
            note!!.time = findViewById<TextClock>(R.id.tc_create_time).text.toString()
            NoteManager.instance.updateNote(note!!) {
                finish()
            }
        }
    }

    /**
     * Left empty because all setup, including the note lookup, happens in initView.
     */
    override fun initData() {
    }

}
