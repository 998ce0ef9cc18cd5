/*
 * Retrofit endpoints, each a suspend call returning a parsed response: the news date list, news
 * with optional filters, free-channel info, and four per-country free-channel pages.
 */
package com.galbetra.mobile.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

interface GalbeTraApi {
    @GET("news/dates")
    suspend fun getDates(): NewsDatesResponse

    /**
     * Retrofit omits null query parameters, so calling with no arguments requests news without
     * filters.
     */
    @GET("news")
    suspend fun getNews(
        @Query("date") date: String? = null,
        @Query("q") q: String? = null,
    ): NewsResponse

    @GET("free-channels-info")
    suspend fun getFreeChannelsInfo(): FreeChannelsInfoResponse

    @GET("free-channels/russia.html")
    suspend fun getFreeRussia(): FreeChannelsResponse

    @GET("free-channels/kazakhstan.html")
    suspend fun getFreeKazakhstan(): FreeChannelsResponse

    @GET("free-channels/uzbekistan.html")
    suspend fun getFreeUzbekistan(): FreeChannelsResponse

    @GET("free-channels/tajikistan.html")
    suspend fun getFreeTajikistan(): FreeChannelsResponse
}
