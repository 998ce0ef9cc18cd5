/*
 * Fetches satellite-channel news from the remote API, caches it through the DAO and answers reads
 * from that cache with optional date and text filtering. refreshNews downloads one date, or
 * several dates, replaces the cache, then reads it back through filterNews. searchNews and
 * getDateSummaries fall back to cached data when the network call fails. The free-channel methods
 * return API responses unchanged.
 */
package com.galbetra.mobile.data

import com.galbetra.mobile.data.local.NewsDao
import com.galbetra.mobile.data.local.NewsDateSummaryLocal
import com.galbetra.mobile.data.local.NewsEntity
import com.galbetra.mobile.data.remote.FreeChannelsInfoResponse
import com.galbetra.mobile.data.remote.FreeChannelsResponse
import com.galbetra.mobile.data.remote.NewsDateItemDto
import com.galbetra.mobile.data.remote.NewsItemDto
import com.galbetra.mobile.data.remote.GalbeTraApi
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException
import java.io.IOException

class NewsRepository(
    private val api: GalbeTraApi,
    private val dao: NewsDao
) {
    suspend fun refreshNews(date: String? = null, q: String? = null): List<NewsEntity> {
        // A non-blank date fetches only that day. Otherwise the query filter q is not sent to the
        // API and is applied locally afterwards.
        val remote = if (!date.isNullOrBlank()) {
            api.getNews(date = date, q = null).items
        } else {
            // Takes the first five distinct dates in the order the API lists them, then makes one
            // request per date.
            val recentDates = api.getDates().items.map { it.news_date }.distinct().take(5)
            recentDates.flatMap { d -> api.getNews(date = d, q = null).items }
        }

        val entities = remote.map { it.toEntity() }

        // The retention cutoff is seven days (604,800,000 ms) before the current time.
        dao.replaceAll(
            items = entities,
            retention = System.currentTimeMillis() - 7L * 24L * 60L * 60L * 1000L
        )

        // Returns what the DAO holds after replaceAll rather than the fetched list, ranked by
        // filterNews.
        return filterNews(dao.getAll(), date = date, q = q)
    }

    suspend fun getCachedNews(date: String? = null, q: String? = null): List<NewsEntity> {
        return filterNews(dao.getAll(), date = date, q = q)
    }

    suspend fun searchNews(query: String): List<NewsEntity> {
        if (query.isBlank()) {
            return getCachedNews(date = null, q = null)
        }

        // Only IOException and HttpException fall back to the cache; any other exception
        // propagates. The remote path inserts without replacing, and returns results in API order
        // without local ranking.
        return try {
            val remote = api.getNews(q = query).items
            val entities = remote.map { it.toEntity() }
            dao.insert(entities)
            entities
        } catch (_: IOException) {
            getCachedNews(date = null, q = query)
        } catch (_: HttpException) {
            getCachedNews(date = null, q = query)
        }
    }

    suspend fun getDateSummaries(): List<NewsDateSummary> {
        return try {
            api.getDates().items.map { it.toSummary() }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            dao.getDateSummaries().map { it.toSummary() }
        }
    }

    suspend fun getCachedDateSummaries(): List<NewsDateSummary> {
        return dao.getDateSummaries().map { it.toSummary() }
    }

    /**
     * cachedAt is stamped at conversion time, so every item in one batch gets nearly the same
     * timestamp.
     */
    private fun NewsItemDto.toEntity(): NewsEntity {
        return NewsEntity(
            remoteId = id,
            newsDate = news_date,
            satellite = satellite,
            transponder = transponder,
            channel = channel,
            status = status,
            cachedAt = System.currentTimeMillis()
        )
    }

    private fun NewsDateItemDto.toSummary(): NewsDateSummary {
        return NewsDateSummary(date = news_date, total = total)
    }

    private fun NewsDateSummaryLocal.toSummary(): NewsDateSummary {
        return NewsDateSummary(date = newsDate, total = total)
    }

    private fun filterNews(source: List<NewsEntity>, date: String?, q: String?): List<NewsEntity> {
        val dateFiltered = if (!date.isNullOrBlank()) {
            source.filter { it.newsDate == date }
        } else {
            source
        }

        // The query is trimmed and lowercased but not collapsed like the fields. A query
        // containing two spaces in a row can therefore still match by tokens, but never as a full
        // phrase.
        val query = q?.trim()?.lowercase()
        if (query.isNullOrBlank()) {
            return dateFiltered
        }

        val tokens = query.split(Regex("\\s+")).filter { it.isNotBlank() }
        if (tokens.isEmpty()) {
            return dateFiltered
        }

        // Weighted relevance: full-query matches score higher than single-token matches
        return dateFiltered
            .map { item ->
                val channel = normalize(item.channel)
                val satellite = normalize(item.satellite)
                val transponder = normalize(item.transponder)
                val status = normalize(item.status)

                var score = 0

                // Example: the query "astra 19" against a channel "Astra 19.2E" with no other
                // field matching gives 80 for the full phrase plus 18 for each token, 116 in
                // total.
                if (channel.contains(query)) score += 80
                if (satellite.contains(query)) score += 55
                if (transponder.contains(query)) score += 45
                if (status.contains(query)) score += 35

                tokens.forEach { token ->
                    if (channel.contains(token)) score += 18
                    if (satellite.contains(token)) score += 12
                    if (transponder.contains(token)) score += 10
                    if (status.contains(token)) score += 8
                }

                item to score
            }
            .filter { it.second > 0 }
            .sortedWith(
                compareByDescending<Pair<NewsEntity, Int>> { it.second }
                    .thenByDescending { it.first.newsDate }
                    .thenByDescending { it.first.id }
            )
            .map { it.first }
    }

    suspend fun getFreeRussia(): FreeChannelsResponse {
        return api.getFreeRussia()
    }

    suspend fun getFreeKazakhstan(): FreeChannelsResponse {
        return api.getFreeKazakhstan()
    }

    suspend fun getFreeUzbekistan(): FreeChannelsResponse {
        return api.getFreeUzbekistan()
    }

    suspend fun getFreeTajikistan(): FreeChannelsResponse {
        return api.getFreeTajikistan()
    }

    suspend fun getFreeChannelsInfo(): FreeChannelsInfoResponse {
        return api.getFreeChannelsInfo()
    }

    /**
     * Lowercases the value, turns non-breaking spaces into spaces, collapses runs of whitespace to
     * one space and trims, so that field text compares predictably.
     */
    private fun normalize(value: String): String {
        return value
            .lowercase()
            .replace('\u00A0', ' ')
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * Carries the date and its item count, from either the API or the local cache.
     */
    data class NewsDateSummary(
        val date: String,
        val total: Int
    )
}
