/*
 * Captures the lists, strings, callbacks and three flag integers of one newsScreenContent call, so
 * the content can be run again later with the same inputs.
 */
package com.galbetra.mobile.ui.news

import androidx.compose.runtime.Composer

// Recomposition callback: runs the news screen content again with the captured arguments.
class NewsScreenKtExternalSyntheticLambda7(val items: List<String>, val entries: List<Triple<String, String, Int>>, val title: String, val subtitle: String, val message: String, val errorMessage: String, val loading: Boolean, val onItemSelected: (String) -> Unit, val onDateSelected: (String) -> Unit, val onRefresh: () -> Unit, val onBack: () -> Unit, val itemContent: Function3<Any?, Any?, Any?, Any?>, val topContent: Function2<Any?, Any?, Any?>, val onSelected: (String) -> Unit, val onRetry: () -> Unit, val changedFlags: Int, val changedFlags1: Int, val defaultFlags: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, force: Any?): Any? {
        // The untyped parameters are cast to Composer and Int, so any other argument types throw
        // ClassCastException; the stored flags are passed unchanged, ahead of the integer supplied
        // at this call.
        return newsScreenContent(this.items, this.entries, this.title, this.subtitle, this.message, this.errorMessage, this.loading, this.onItemSelected, this.onDateSelected, this.onRefresh, this.onBack, this.itemContent, this.topContent, this.onSelected, this.onRetry, this.changedFlags, this.changedFlags1, this.defaultFlags, composer as Composer, force as Int);
    }
}
