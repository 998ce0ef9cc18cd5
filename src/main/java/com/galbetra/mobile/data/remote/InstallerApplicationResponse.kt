/*
 * Application outcome with a message; id stays null unless supplied.
 */
package com.galbetra.mobile.data.remote

data class InstallerApplicationResponse(
    val success: Boolean,
    val message: String,
    val id: Int? = null
)
