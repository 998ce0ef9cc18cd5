package com.galbetra.mobile.ui.news

import com.galbetra.mobile.data.NewsRepository

class DateListItemKey(private val key: Function1<NewsRepository.NewsDateSummary, Any>, private val items: List<NewsRepository.NewsDateSummary>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // The index must lie within items, or get throws IndexOutOfBoundsException.
        return this.key.invoke(this.items.get(index));
    }
}
