// Stand-in for ExoPlayer 2.x (not in this build's registries): only the members this app calls.
// With nothing decoded there are no tracks to select; the selector is only handed to the player.
package com.google.android.exoplayer2.trackselection

class DefaultTrackSelector
