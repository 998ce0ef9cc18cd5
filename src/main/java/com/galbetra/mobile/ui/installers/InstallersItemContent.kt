/*
 * Adapts a list of installers to a lazy-list item callback: for each index it looks up the
 * InstallerDto and draws it with InstallerCard, using the held Context.
 */
package com.galbetra.mobile.ui.installers

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.galbetra.mobile.data.remote.InstallerDto

internal class InstallersItemContent(
    private val items: List<InstallerDto>,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must be within the bounds of items, or the lookup throws.
        val item = items[index]
        InstallerCard(item, context)
    }
}
