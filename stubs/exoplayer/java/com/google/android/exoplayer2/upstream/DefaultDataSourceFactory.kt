// Stand-in for ExoPlayer 2.x (not in this build's registries): only the members this app calls.
// It only carries its arguments; nothing is ever read from it.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultDataSourceFactory(val context: Context, val userAgent: String)
