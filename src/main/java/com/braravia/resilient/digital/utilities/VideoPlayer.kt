/*
 * Wraps an ExoPlayer bound to a PlayerView and keeps its place in a PlayerState. start prepares a
 * URL and restores the saved window, position and play-when-ready flag, and stop copies those
 * values back before stopping. Callers call start, then stop when playback pauses, and release
 * when they are done.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class VideoPlayer(
    val context: Context,
    private val playerView: PlayerView,
    private val playerState: PlayerState
) {
    /**
     * Created once per instance and attached to the view, so the view renders and controls it.
     */
    private val player: ExoPlayer =
        ExoPlayerFactory.newSimpleInstance(context, DefaultTrackSelector()).apply {
            playerView.player = this
        }

    fun start(videoURL: String) {
        player.prepare(buildMediaSource(Uri.parse(videoURL)))
        player.playWhenReady = playerState.whenReady
        // Seeking after prepare resumes where the last stop left off.
        player.seekTo(playerState.window, playerState.position)
    }

    private fun buildMediaSource(uri: Uri): ExtractorMediaSource {
        return ExtractorMediaSource.Factory(
            (DefaultDataSourceFactory(context, "videoapp"))
        ).createMediaSource(uri)
    }

    fun stop() {
        player.apply {
            playerState.position = currentPosition
            playerState.window = currentWindowIndex
            playerState.whenReady = playWhenReady
            playerView.keepScreenOn = false
            stop()
        }
    }

    /**
     * Returns the position saved by the last stop, not the player's live position.
     */
    fun getCurrentPosition() = playerState.position

    fun release() = player.release()

    fun seekTo(pos: Long) = player.seekTo(pos)
}
