/*
 * Maps a list index to the content type contentType gives that item.
 */
package com.galbetra.mobile.ui.news

class FreeChannelsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
