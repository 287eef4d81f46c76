// Stand-in for android-youtube-player (not served by any registry): only the members this app calls.
// There is no player UI to draw; the controller records which buttons should show.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui

class PlayerUiController {

    var fullscreenButtonShown = true
        private set
    var youTubeButtonShown = true
        private set
    var menuButtonShown = true
        private set

    fun showFullscreenButton(show: Boolean): PlayerUiController = apply { fullscreenButtonShown = show }

    fun showYouTubeButton(show: Boolean): PlayerUiController = apply { youTubeButtonShown = show }

    fun showMenuButton(show: Boolean): PlayerUiController = apply { menuButtonShown = show }
}
