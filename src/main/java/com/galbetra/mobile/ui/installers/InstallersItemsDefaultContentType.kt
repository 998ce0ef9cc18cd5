/*
 * Default content-type function that ignores its argument and always returns null.
 */
package com.galbetra.mobile.ui.installers

internal object InstallersItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Any? = null
}
