// Stand-in for android-youtube-player (not served by any registry): only the members this app calls.
// No network and no playback: the player records what it was asked to do.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player

class YouTubePlayer {

    var videoId: String? = null
        private set
    var startSeconds = 0f
        private set
    var isPlaying = false
        private set

    /** Loads [videoId] at [startSeconds] and starts playing it. */
    fun loadVideo(videoId: String, startSeconds: Float) {
        select(videoId, startSeconds)
        isPlaying = true
    }

    /** Loads [videoId] at [startSeconds] without starting it. */
    fun cueVideo(videoId: String, startSeconds: Float) {
        select(videoId, startSeconds)
        isPlaying = false
    }

    fun play() {
        if (videoId != null) isPlaying = true
    }

    fun pause() {
        isPlaying = false
    }

    private fun select(videoId: String, startSeconds: Float) {
        this.videoId = videoId
        this.startSeconds = startSeconds
    }
}
