/*
 * Holds one stored composable lambda that renders a fixed header.
 */
package com.galbetra.mobile.ui.satellite

import androidx.compose.runtime.Composable
import com.galbetra.mobile.ui.common.SaleSatHeader

internal val lambda1: @Composable (() -> Unit) = { SaleSatHeader("Поиск спутника") }
