// Stand-in for ExoPlayer 2.x (not in this build's registries): only the members this app calls.
// A media source is just the URI and the data-source factory it would be read through.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class ExtractorMediaSource private constructor(val uri: Uri, val dataSourceFactory: DefaultDataSourceFactory) {

    class Factory(private val dataSourceFactory: DefaultDataSourceFactory) {
        fun createMediaSource(uri: Uri): ExtractorMediaSource = ExtractorMediaSource(uri, dataSourceFactory)
    }
}
