/*
 * Maps a list index to the key that key gives that item.
 */
package com.galbetra.mobile.ui.news

class FreeChannelsKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
