/*
 * Turns a list position into a key by applying the key function to items[index].
 */
package com.galbetra.mobile.ui.news

import com.galbetra.mobile.data.NewsRepository

class DateListItemKey(private val key: (NewsRepository.NewsDateSummary) -> Any, private val items: List<NewsRepository.NewsDateSummary>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
