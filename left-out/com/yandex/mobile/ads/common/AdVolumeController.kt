package com.yandex.mobile.ads.common

import yads.SdkComponents

/**
 * Stores ads volume and mute flag on SdkComponents.adVolume(); each write holds state.lock.
 */
object AdVolumeController {

    /**
     * Mutes or unmutes ads volume.
     */
    fun setMuted(muted: Boolean) {
        val state = SdkComponents.adVolume()
        synchronized(state.lock) {
            state.muted = muted
        }
    }

    /**
     * Tells ad player which ads volume has been chosen.
     *
     * Volume range is [0.0f..1.0f]; NaN is ignored.
     */
    fun setVolume(volume: Float) {
        val state = SdkComponents.adVolume()
        // NaN is rejected first because coerceIn passes it through unchanged; 1.5f is stored as
        // 1.0f.
        if (volume.isNaN()) {
            return
        }
        synchronized(state.lock) {
            state.volume = volume.coerceIn(0.0f, 1.0f)
        }
    }
}
