/*
 * Room database of Note rows. Changing Note's columns needs a version bump and a migration, or
 * Room refuses to open it.
 */
package com.tj.battery.szcjsd.ui.note.common

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The notes database: one table, note. Room's compiler writes the implementation (kapt).
 */
@Database(entities = [Note::class], version = 1, exportSchema = false)
abstract class NoteDatabase : RoomDatabase() {
    abstract fun noteDao(): NoteDao
}
