/*
 * One cached news row. Its id is assigned on insert, and cachedAt is the value clearOlderThan
 * compares against its cutoff.
 */
package com.galbetra.mobile.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "news")
data class NewsEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val remoteId: Long,
    val newsDate: String,
    val satellite: String,
    val transponder: String,
    val channel: String,
    val status: String,
    val cachedAt: Long
)
