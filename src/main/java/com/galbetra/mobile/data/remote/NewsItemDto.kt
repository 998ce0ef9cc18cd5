/*
 * One news entry; every field is required and non-null when read from JSON.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsItemDto(
    val id: Long,
    val news_date: String,
    val satellite: String,
    val transponder: String,
    val channel: String,
    val status: String,
)
