/*
 * Wraps an Android MediaPlayer so callers can start asynchronous preparation and later check
 * whether it finished. initPlayer, or the private constructor, stores the player and source,
 * installs an internal prepared callback, then calls prepareAsync. When that callback fires, it
 * sets the prepared flag under the shared lock and forwards the event to any listener registered
 * through setPreparedListener, while isPrepared reads the flag under the same lock.
 */
package com.anythink.expressad.foundation.player;

import android.media.MediaPlayer;

public final class MediaPlayerWrapper {

    private MediaPlayer player;

    private String source;

    private volatile boolean ready;

    private volatile boolean prepared;

    private volatile MediaPlayer.OnPreparedListener preparedListener;

    /**
     * Shared monitor that orders the prepared flag and listener updates against the player
     * callback.
     */
    Object lock = new Object();

    public MediaPlayerWrapper() {
        prepared = false;
    }

    private MediaPlayerWrapper(String source, MediaPlayer player) {
        this.source = source;
        this.player = player;
        ready = true;
        prepared = false;
        this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                synchronized (MediaPlayerWrapper.this.lock) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mediaPlayer);
                    }
                }

            }
        });
        this.player.prepareAsync();
    }

    private boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    private String getSource() {
        return source;
    }


    /**
     * A listener set after the callback has already run is never invoked, so callers should check
     * isPrepared too.
     */
    public final void setPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        synchronized (lock) {
            this.preparedListener = onPreparedListener;
        }
    }


    public final void initPlayer(MediaPlayer mediaPlayer, String source) {
        this.player = mediaPlayer;
        this.source = source;
        ready = true;
        // Resetting the flag makes a reinitialized wrapper report not prepared until the new
        // player's callback arrives.
        prepared = false;
        // The prepared listener must be set before prepareAsync, or the callback could be missed.
        this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                synchronized (MediaPlayerWrapper.this.lock) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mediaPlayer);
                    }
                }

            }
        });
        this.player.prepareAsync();
    }

    public final boolean isPrepared() {
        synchronized (lock) {
            return prepared;
        }
    }

    /**
     * Returns null on an instance made by the public constructor until initPlayer is called.
     */
    public final MediaPlayer getPlayer() {
        return this.player;
    }

}
