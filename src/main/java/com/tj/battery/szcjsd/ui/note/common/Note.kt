/*
 * Room maps each instance to one row of the note table.
 */
package com.tj.battery.szcjsd.ui.note.common

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "note")
class Note {
    /**
     * Room treats 0 as unset and assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var title = "" // 标题
    var content = "" // 内容
    var time = ""
    var isTop = false// 是否置顶
}
