/*
 * Plays a video from a URL in a dialog. showExoplayer puts a PlayerView in an AlertDialog and
 * starts a VideoPlayer built with whenReady set to true.
 */
package com.braravia.resilient.digital.modules.passport

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.google.android.exoplayer2.ui.PlayerView
import com.braravia.resilient.digital.utilities.PlayerState
import com.braravia.resilient.digital.utilities.VideoPlayer

// Eye-screening video shown from the passport for tenants without the web check-in.
const val EYE_SCREENING_URL = "https://mobile.app.example/videos/eye-screening.mp4"

fun Activity.showExoplayer(url: String) {
    val playerView = PlayerView(this)
    val player = VideoPlayer(this, playerView, PlayerState(whenReady = true))
    // The dismiss listener releases the player however the dialog is closed, so playback does not
    // outlive the dialog.
    AlertDialog.Builder(this).setView(playerView).setOnDismissListener { player.release() }.show()
    player.start(url)
}
