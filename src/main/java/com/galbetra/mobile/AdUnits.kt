/*
 * Groups the ad unit identifier strings as compile-time constants, one per ad placement.
 */
package com.galbetra.mobile

object AdUnits {
  const val APP_OPEN = "R-M-XXXXXXXX-1"
  const val INTERSTITIAL = "R-M-XXXXXXXX-1"
  const val BANNER = "R-M-XXXXXXXX-2"
  const val FEED = "R-M-XXXXXXXX-3"
}
