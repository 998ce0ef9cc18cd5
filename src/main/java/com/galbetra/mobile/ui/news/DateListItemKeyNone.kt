package com.galbetra.mobile.ui.news

import com.galbetra.mobile.data.NewsRepository

// Default lambda that yields no value for any item.
object DateListItemKeyNone : (NewsRepository.NewsDateSummary) -> Nothing? {
    /**
     * Always returns null, whatever summary is passed.
     */
    override fun invoke(item: NewsRepository.NewsDateSummary): Nothing? {
        return null
    }
}
