// Stand-in for android-youtube-player (not served by any registry): only the members this app calls.
// Java, because callers use both getPlayerUiController() and the playerUiController property.
// No network: the view's player becomes ready when the view is attached to a window.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

/** A view (usable in layouts) holding a player and its listeners; it follows a lifecycle it observes. */
public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {

    private final YouTubePlayer player = new YouTubePlayer();
    private final PlayerUiController playerUiController = new PlayerUiController();
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private boolean ready;
    private boolean released;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerUiController getPlayerUiController() {
        return playerUiController;
    }

    /** Adds the listener; if the player is already ready, the listener hears onReady at once. */
    public boolean addYouTubePlayerListener(@NonNull AbstractYouTubePlayerListener listener) {
        if (released || listeners.contains(listener)) return false;
        listeners.add(listener);
        if (ready) listener.onReady(player);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ready || released) return;
        ready = true;
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) listener.onReady(player);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            player.pause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }

    /** Stops the player and drops the listeners; the view stays inert afterwards. */
    private void release() {
        player.pause();
        listeners.clear();
        released = true;
    }
}
