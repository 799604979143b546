/*
 * Player contract for video ads: a playback state, queries for poster, video size, duration,
 * positions and volume, and controls for play, pause, stop, mute, the output surface and on-screen
 * controls.
 */
package com.kakao.adfit.ads.nativead;

import android.graphics.drawable.Drawable;
import android.view.Surface;

public interface VideoPlayer {

    /**
     * Values a player reports through getState.
     */
    enum PlaybackState {
        IDLE,
        INITIALIZED,
        LOADING,
        PLAYING,
        PAUSED,
        COMPLETED,
        ERROR
    }

    PlaybackState getState();

    boolean isPlaying();

    boolean isLoaded();

    boolean isPlayable();

    Drawable getPoster();

    int getVideoWidth();

    int getVideoHeight();

    int getDuration();

    int getCurrentPosition();

    int getBufferedPosition();

    float getVolume();

    void setVolume(float volume);

    void play();

    void pause();

    void stop();

    void setSurface(Surface surface);

    void showControls();

    void hideControls();

    void mute();

    void unmute();

    void release();
}
