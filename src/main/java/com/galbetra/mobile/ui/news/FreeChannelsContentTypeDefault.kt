/*
 * Gives null for any item, so no item gets a content type.
 */
package com.galbetra.mobile.ui.news

object FreeChannelsContentTypeDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
