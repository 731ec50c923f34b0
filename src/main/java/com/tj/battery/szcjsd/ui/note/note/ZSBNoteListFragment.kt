/*
 * Shows the notes as a vertical list and lets the user pin, delete or open each one, or add a new
 * one. initView builds the adapter, wires the row-button and add-button handlers, then calls
 * loadNotes. Each change goes through NoteManager, whose completion callback calls loadNotes to
 * replace the adapter's whole list. Both edit and add screens are started with request code 999,
 * and onActivityResult reloads when that code returns.
 */
package com.tj.battery.szcjsd.ui.note.note

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseFragment
import calculator.core.feature.main.ui.dialog.DeleteDialog
import com.tj.battery.szcjsd.ui.note.common.NoteManager
import com.tj.battery.szcjsd.ui.note.common.Note
import app.charging.history.ClickHelper
import com.tj.battery.szcjsd.util.StatusBarHelper

///记事本列表
class ZSBNoteListFragment : CJSDBaseFragment() {

    ///适配器
    var noteAdapter : ZSBNoteListAdapter? = null

    // 刷新笔记列表
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so the list reloads after any return from the add/edit
        // screen, whether the result is OK or cancelled.
        if (requestCode == 999) {
            loadNotes() // 刷新数据
        }
    }


    // 删除笔记
    private fun deleteNote(note: Note) {
        // The list is not changed locally; the row disappears only when NoteManager's callback
        // runs loadNotes.
        NoteManager.instance
            .deleteNote(note) {
                // 删除成功后，刷新列表
                loadNotes() // 刷新数据
            }
    }
    override fun initView() {
        //第一步：获取状态栏高度
        StatusBarHelper.applyTopPadding(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.rl_top))
        // 设置为白色状态栏
        StatusBarHelper.setTransparent(requireActivity())

        //第二步：适配器
        val layoutmanager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // The same RecyclerView is looked up twice, once for the layout manager and once for the
        // adapter.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutmanager
        //适配器
        noteAdapter = ZSBNoteListAdapter(requireActivity())
        // The adapter must exist before the empty view, click listener and loadNotes below, which
        // all dereference noteAdapter with !!.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = noteAdapter

        
        //适配空布局
        noteAdapter!!.setEmptyView(R.layout.cjsd_adapter_empty_view_item)
        
        // 子项点击事件
        noteAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            //开始子项点击
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast assumes every adapter item is a Note.
                val note = adapter.data[position] as Note
                // Each child view id picks one action on the clicked note; clicks on other child
                // views do nothing.
                when (view.id) {
                    R.id.item_cjsdwtxj -> {
                        // 切换收藏状态
                        note.isTop = !note.isTop
                        // isTop is flipped on the shared Note object before the update finishes,
                        // so the in-memory item changes even if updateNote never calls back.
                        note.let {
                            NoteManager.instance
                                .updateNote(it) {
                                    // 成功后可以执行一些操作，如更新UI
                                    loadNotes()
                                }
                        }
                    }
                    R.id.item_cjsdwtsc -> {
                        // 删除选中项
                        val dialog = DeleteDialog(requireActivity())
                        // Deletion waits for the dialog's confirm callback; dismissing the dialog
                        // leaves the note untouched.
                        dialog.setOnDeleteListener(object : DeleteDialog.OnDeleteListener {
                            override fun onDelete() {
                                note.let { it1 ->
                                    deleteNote(
                                        it1
                                    )
                                }
                            }
                        })
                        dialog.show()
                    }
                    // The note's id goes in the "note_id" extra so the started screen can find
                    // which note to show.
                    R.id.item_cjsdwtyd -> {
                        // 跳转到编辑页面
                        startActivityForResult(
                            Intent(
                                requireActivity(),
                                ZSBNoteListAddActivity::class.java
                            ).putExtra("note_id", note.id)// 传递id
                            , 999
                        );//请求码 >= 0
                    }
                }


            }
        })


        //第二步：点击添加
        ClickHelper.setOnClick(requireView().findViewById<ImageView>(R.id.iv_notelist_add), object : ClickHelper.OnClickListener {
            override fun onClick() {
                // Same screen and request code as editing, but with -1 in "note_id" in place of a
                // note id.
                startActivityForResult(
                    Intent(
                        requireActivity(),
                        ZSBNoteListAddActivity::class.java
                    ).putExtra("note_id", -1)
                    , 999
                );//请求码 >= 0
            }
        })

        //第三步：加载数据
        loadNotes()

    }

    ///加载数据
    private fun loadNotes(){
        // The callback dereferences noteAdapter with !!, so this must only run after initView has
        // created it.
        NoteManager.instance
            .queryAllNotes{
                    // A null result is turned into an empty list, so the adapter shows the
                    // empty-view layout instead of keeping stale rows.
                    list ->
                if (list != null) {
                    noteAdapter!!.setList(list)
                }else{
                    noteAdapter!!.setList(arrayListOf())
                }
            }
    }
    /**
     * Left empty; all setup and the first load happen in initView.
     */
    override fun initData() {

    }

    ///布局
    override fun getLayoutId(): Int {
        //布局
        return R.layout.cjsd_adapter_notelist_layout
    }

}
