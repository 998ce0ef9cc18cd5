/*
 * Wraps the list of news date items; the list itself cannot be null.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsDatesResponse(
    val items: List<NewsDateItemDto>,
)
