/*
 * Describes a video ad player. A Factory builds a player from a Context and a path. The player
 * exposes playback controls, surface, volume and position accessors, and a lifecycle State read
 * through getState. Callers register two-argument Function2 callbacks for buffering, progress,
 * state and error events. DefaultImpls works out isPrepared and isPlaying from getState alone, so
 * implementations can delegate to it instead of keeping separate flags.
 */
package com.kakao.adfit.common.media;

import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.view.Surface;

public interface AdFitVideoAdPlayer {

    public interface Factory {

        public AdFitVideoAdPlayer create(Context context, String path);

    }

    public enum State {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        COMPLETED,
        STOPPED,
        RELEASED,
        ERROR
    }

    public boolean isPrepared();

    public boolean isPlaying();

    // Shared implementations that implementing classes delegate to.
    public abstract class DefaultImpls {

        /**
         * Returns true for PREPARED, STARTED, PAUSED and COMPLETED, and false for IDLE,
         * INITIALIZED, PREPARING, STOPPED, RELEASED and ERROR. A paused or finished player
         * therefore still counts as prepared.
         */
        public static boolean isPrepared(AdFitVideoAdPlayer player) {
            switch (player.getState()) {
                case PREPARED:
                case STARTED:
                case PAUSED:
                case COMPLETED:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Only STARTED counts as playing, so a PAUSED or COMPLETED player reports false here while
         * isPrepared still reports true.
         */
        public static boolean isPlaying(AdFitVideoAdPlayer player) {
            return player.getState() == State.STARTED;
        }

    }

    public enum ErrorType {
        CONNECTION_ERROR,
        TIMEOUT_ERROR,
        UNKNOWN_INPUT_FORMAT_ERROR,
        UNKNOWN_ERROR
    }

    public String getPath();

    public Surface getSurface();

    public void setSurface(Surface surface);

    public float getVolume();

    public void setVolume(float volume);

    public int getDuration();

    public int getPosition();

    public int getVideoWidth();

    public int getVideoHeight();

    public void seekTo(int time);

    public boolean getHasAudioTrack();

    public boolean isBuffering();

    public State getState();

    public void prepare();

    public void play();

    public void pause();

    public void stop();

    public void release();

    public Function2 getOnBufferingStateChanged();

    public void setOnBufferingStateChanged(Function2 listener);

    public Function2 getOnProgressChanged();

    public void setOnProgressChanged(Function2 listener);

    public Function2 getOnStateChanged();

    public void setOnStateChanged(Function2 listener);

    public Function2 getOnErrorOccurred();

    public void setOnErrorOccurred(Function2 listener);

}
