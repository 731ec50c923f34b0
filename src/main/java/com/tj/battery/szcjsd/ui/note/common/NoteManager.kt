/*
 * Shared access point to the notes table. A lazily built Room database supplies the DAO. Every
 * public call hands one DAO operation to runDao, which runs it on the IO dispatcher and passes the
 * result to the callback on the main thread.
 */
package com.tj.battery.szcjsd.ui.note.common

import androidx.room.Room
import com.tj.battery.szcjsd.app.CJSDMyApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The note repository, reached as NoteManager.instance. Every call runs the DAO off the main
 * thread and calls back on the main thread.
 */
class NoteManager private constructor(private val dao: NoteDao) {

    /**
     * All notes, pinned ones first.
     */
    fun queryAllNotes(callback: (List<Note>?) -> Unit) =
        runDao({ dao.getNotes(true) + dao.getNotes(false) }, callback)

    fun loadNote(id: Int, callback: (Note?) -> Unit) = runDao({ dao.getNoteById(id) }, callback)

    /**
     * Insert, update and delete give no result to the caller; their callbacks only signal that the
     * work is done.
     */
    fun addNote(note: Note, callback: () -> Unit) = runDao({ dao.insert(note) }) { callback() }

    fun updateNote(note: Note, callback: () -> Unit) = runDao({ dao.update(note) }) { callback() }

    fun deleteNote(note: Note, callback: () -> Unit) = runDao({ dao.delete(note) }) { callback() }

    private fun <T> runDao(work: suspend () -> T, callback: (T) -> Unit) {
        // A new scope for each call, tied to no screen, so the work and the callback still run
        // after the caller has closed.
        CoroutineScope(Dispatchers.IO).launch {
            val result = work()
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    companion object {
        /**
         * Built once on first access, since lazy is synchronized by default;
         * CJSDMyApplication.CONTEXT must already be set by then.
         */
        val instance: NoteManager by lazy {
            NoteManager(
                Room.databaseBuilder(CJSDMyApplication.CONTEXT, NoteDatabase::class.java, "note.db")
                    .build()
                    .noteDao()
            )
        }
    }
}
