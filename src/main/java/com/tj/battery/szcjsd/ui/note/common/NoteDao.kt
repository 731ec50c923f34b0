/*
 * Room data access for the note table, with suspend calls that must run from a coroutine,
 * filtering by the isTop flag or fetching by id.
 */
package com.tj.battery.szcjsd.ui.note.common

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface NoteDao {
    /**
     * On a conflicting key, the row is skipped and -1 is returned instead of the new row id.
     */
    @Insert(onConflict= OnConflictStrategy.IGNORE)
    suspend fun insert(note: Note):Long

    @Update
    suspend fun update(note: Note)

    @Delete
    suspend fun delete(note: Note)

    @Query("SELECT * FROM note WHERE isTop = :isTop")
    suspend fun getNotes(isTop: Boolean): List<Note>

    @Query("SELECT * FROM note WHERE id = :id")
    suspend fun getNoteById(id: Int): Note?


}
