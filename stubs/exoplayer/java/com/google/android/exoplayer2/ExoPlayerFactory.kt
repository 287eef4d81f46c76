// Stand-in for ExoPlayer 2.x (not in this build's registries): only the members this app calls.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object ExoPlayerFactory {
    /**
     * The context is ignored here; ExoPlayer builds its renderers from it.
     */
    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: DefaultTrackSelector): SimpleExoPlayer =
        SimpleExoPlayer(trackSelector)
}
