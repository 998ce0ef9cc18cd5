/*
 * Room queries over the news table: reads by date, the full list or a text match, and one
 * transactional bulk replace that also drops rows cached before a cutoff.
 */
package com.galbetra.mobile.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface NewsDao {

    /**
     * Dates are plain strings, so DESC sorts them as text: "9" comes above "10". Each distinct
     * date yields one summary row.
     */
    @Query("SELECT newsDate as newsDate, COUNT(*) as total FROM news GROUP BY newsDate ORDER BY newsDate DESC")
    suspend fun getDateSummaries(): List<NewsDateSummaryLocal>

    @Query("SELECT * FROM news WHERE newsDate = :date ORDER BY id ASC")
    suspend fun getByDate(date: String): List<NewsEntity>

    @Query("SELECT * FROM news ORDER BY newsDate DESC, id ASC")
    suspend fun getAll(): List<NewsEntity>

    /**
     * LIKE takes q exactly as passed, so callers add the wildcards: "%sat%" matches substrings,
     * while plain "sat" matches only whole values.
     */
    @Query("SELECT * FROM news WHERE channel LIKE :q OR satellite LIKE :q ORDER BY newsDate DESC, id ASC")
    suspend fun search(q: String): List<NewsEntity>

    /**
     * REPLACE conflicts only on id; an id of 0 gets a fresh key, so rows with the same remoteId
     * stay as separate rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: List<NewsEntity>)

    @Query("DELETE FROM news WHERE cachedAt < :olderThan")
    suspend fun clearOlderThan(olderThan: Long)

    @Query("DELETE FROM news")
    suspend fun clearAll()

    /**
     * All three steps commit together. With retention 1000, inserted rows with cachedAt 900 and
     * 1200 leave only the 1200 row.
     */
    @Transaction
    suspend fun replaceAll(items: List<NewsEntity>, retention: Long) {
        clearAll()
        insert(items)
        clearOlderThan(retention)
    }
}
