/*
 * One news date with its total; both fields are required when read from JSON.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsDateItemDto(
    val news_date: String,
    val total: Int,
)
