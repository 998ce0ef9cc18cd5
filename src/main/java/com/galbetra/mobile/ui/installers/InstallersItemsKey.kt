/*
 * Turns an index into an item key by applying key to the installer at that position.
 */
package com.galbetra.mobile.ui.installers

import com.galbetra.mobile.data.remote.InstallerDto

internal class InstallersItemsKey(
    private val key: (InstallerDto) -> Any,
    private val items: List<InstallerDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
