/*
 * Room database holding only the news table, at schema version 1, reached through newsDao().
 */
package com.galbetra.mobile.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [NewsEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun newsDao(): NewsDao
}
