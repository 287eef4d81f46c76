// Stand-in for ExoPlayer 2.x (not in this build's registries): only the members this app calls.
// A plain player that keeps its state and decodes nothing.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.ExtractorMediaSource

interface ExoPlayer {
    var playWhenReady: Boolean
    val currentPosition: Long
    val currentWindowIndex: Int

    fun prepare(mediaSource: ExtractorMediaSource)
    fun seekTo(positionMs: Long)
    fun seekTo(windowIndex: Int, positionMs: Long)
    fun stop()
    fun release()
}
