/*
 * List adapter for notes. convert fills each row from a Note. The three buttons registered in init
 * are delivered to whichever item-child-click listener the owning screen sets.
 */
package com.tj.battery.szcjsd.ui.note.note

import android.app.Activity
import androidx.core.content.ContextCompat
import com.tj.battery.szcjsd.ui.note.common.Note
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R

///记事本列表适配器: title, content and time of each note, with pin, delete and edit buttons
class ZSBNoteListAdapter(private val activity: Activity) :
    BaseQuickAdapter<Note, BaseViewHolder>(R.layout.cjsd_adapter_note_item) {

    init {
        addChildClickViewIds(R.id.item_cjsdwtxj, R.id.item_cjsdwtsc, R.id.item_cjsdwtyd)
    }

    override fun convert(holder: BaseViewHolder, item: Note) {
        // The pin button's colour follows isTop, so pinned notes stand out in the list.
        holder.setText(R.id.tv_note_title, item.title)
            .setText(R.id.tv_note_content, item.content)
            .setText(R.id.tv_note_time, item.time)
            .setTextColor(
                R.id.item_cjsdwtxj,
                ContextCompat.getColor(activity, if (item.isTop) R.color.note_pinned else R.color.note_action)
            )
        // Both label and colour are set in both branches, because rows are recycled and a row that
        // showed a pinned note may be rebound to an unpinned one.
        holder.setText(R.id.item_cjsdwtxj, if (item.isTop) R.string.note_unpin else R.string.note_pin)
    }
}
