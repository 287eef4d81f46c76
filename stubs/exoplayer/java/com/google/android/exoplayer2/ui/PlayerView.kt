// Stand-in for ExoPlayer 2.x (not in this build's registries): only the members this app calls.
// A plain container (usable in layouts) that holds its player; it renders no video.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlayer

class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var player: ExoPlayer? = null
}
