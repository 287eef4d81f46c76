// Stand-in for android-youtube-player (not served by any registry): only the members this app calls.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

abstract class AbstractYouTubePlayerListener {
    /** Called once the player can accept videos. */
    open fun onReady(youTubePlayer: YouTubePlayer) {}
}
