package com.galbetra.mobile.ui.installers

import androidx.compose.runtime.MutableState

/**
 * Holds the list, five strings and a state so each event can reach installerMapEventHandler with
 * them, and returns the handler's result.
 */
class InstallersScreenKtExternalSyntheticLambda12(
    val items: List<*>,
    val text1: String,
    val text2: String,
    val text3: String,
    val text4: String,
    val text5: String,
    val state: MutableState<*>
) : (Any?) -> Any? {

    // Forwards the installer map event to the handler defined in InstallerMap
    override fun invoke(event: Any?): Any? {
        return installerMapEventHandler(items, text1, text2, text3, text4, text5, state, event)
    }
}
