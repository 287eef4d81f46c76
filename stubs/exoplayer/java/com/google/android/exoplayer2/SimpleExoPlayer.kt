// Stand-in for ExoPlayer 2.x (not in this build's registries): only the members this app calls.
// It records the prepared source, play flag, window and position; it decodes and renders nothing.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class SimpleExoPlayer internal constructor(val trackSelector: DefaultTrackSelector) : ExoPlayer {

    /** The source being played; null before prepare and after stop or release. */
    var mediaSource: ExtractorMediaSource? = null
        private set
    var isReleased = false
        private set

    override var playWhenReady = false
    /**
     * Only seeks move the position: unlike ExoPlayer, playing never advances it.
     */
    override var currentPosition = 0L
        private set
    override var currentWindowIndex = 0
        private set

    /** Takes the source and starts from its beginning, as a fresh prepare does. */
    override fun prepare(mediaSource: ExtractorMediaSource) {
        if (isReleased) return
        this.mediaSource = mediaSource
        currentWindowIndex = 0
        currentPosition = 0
    }

    override fun seekTo(positionMs: Long) = seekTo(currentWindowIndex, positionMs)

    override fun seekTo(windowIndex: Int, positionMs: Long) {
        if (isReleased) return
        currentWindowIndex = windowIndex
        currentPosition = positionMs.coerceAtLeast(0)
    }

    /** Drops the source and rewinds; callers save the position first (see VideoPlayer.stop). */
    override fun stop() {
        mediaSource = null
        currentWindowIndex = 0
        currentPosition = 0
    }

    override fun release() {
        mediaSource = null
        playWhenReady = false
        isReleased = true
    }
}
