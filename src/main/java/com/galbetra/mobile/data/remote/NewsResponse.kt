/*
 * Wraps the list of news items; the list itself cannot be null.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsResponse(
    val items: List<NewsItemDto>,
)
