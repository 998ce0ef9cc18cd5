/*
 * Row shape for getDateSummaries: one news date and its row count.
 */
package com.galbetra.mobile.data.local

data class NewsDateSummaryLocal(val newsDate: String, val total: Int)
