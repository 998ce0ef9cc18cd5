/*
 * Enumerates two distinct installer screen values, TERMS and FORM, for selection.
 */
package com.galbetra.mobile.ui.installers

internal enum class InstallerNativeScreen {
    TERMS,
    FORM,
}
