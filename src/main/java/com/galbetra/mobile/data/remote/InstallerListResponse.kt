/*
 * Installer page; the defaults give an empty single page with a total of zero.
 */
package com.galbetra.mobile.data.remote

data class InstallerListResponse(
    val items: List<InstallerDto> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val pages: Int = 1
)
