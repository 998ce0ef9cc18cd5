/*
 * Maps a list position to the content type of the summary at that position.
 */
package com.galbetra.mobile.ui.news

import com.galbetra.mobile.data.NewsRepository

/**
 * items[index] throws IndexOutOfBoundsException for a position outside the captured list.
 */
class DateListItemContentType(private val contentType: (NewsRepository.NewsDateSummary) -> Any?, private val items: List<NewsRepository.NewsDateSummary>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
