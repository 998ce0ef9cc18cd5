/*
 * Turns an index into a content type by applying contentType to the installer at that position.
 */
package com.galbetra.mobile.ui.installers

import com.galbetra.mobile.data.remote.InstallerDto

internal class InstallersItemsContentType(
    private val contentType: (InstallerDto) -> Any?,
    private val items: List<InstallerDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
