/*
 * Video player contract that joins TypedAd and VideoPlayer and adds prepare and resetPosition.
 * Every other member only redeclares an inherited method, so implementers get no new obligations
 * from those lines.
 */
package com.kakao.adfit.ads.nativead;

import android.graphics.drawable.Drawable;
import android.view.Surface;

public interface PreparableVideoPlayer extends TypedAd, VideoPlayer {
    @Override
    boolean isPlaying();

    @Override
    Drawable getPoster();

    @Override
    VideoPlayer.PlaybackState getState();

    @Override
    void setVolume(float volume);

    @Override
    void setSurface(Surface surface);

    @Override
    int getDuration();

    @Override
    void stop();

    @Override
    void showControls();

    @Override
    int getType();

    @Override
    int getVideoHeight();

    @Override
    int getVideoWidth();

    @Override
    boolean isLoaded();

    @Override
    float getVolume();

    @Override
    int getCurrentPosition();

    @Override
    boolean isPlayable();

    @Override
    void pause();

    @Override
    void play();

    void prepare();

    void resetPosition();

    @Override
    int getBufferedPosition();

    @Override
    void hideControls();

    @Override
    void mute();

    @Override
    void unmute();

    @Override
    void release();

    abstract class PreparableVideoPlayerHelper {
        public static int getType(PreparableVideoPlayer player) {
            // The helper ignores its argument and always returns 2, while SizedImageAdHelper
            // returns 1 for image ads, so the two helpers give distinct type codes.
            return 2;
        }
    }
}
