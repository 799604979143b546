package com.priveno.speech.tts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Stand-in for the speech SDK's default SpeechWriter: plays the 16 kHz mono PCM chunks it is given
 * through an AudioTrack (160 samples = 10 ms, as SpeechWriterManager counts them).
 */
public class AndroidSpeechWriter implements SpeechWriter {
    private static final int SAMPLE_RATE = 16000;
    private AudioTrack track;

    @Override
    public void doInitialize() {
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
        track.play();
    }

    @Override
    public void doWrite(short[] speech) {
        if (track != null) {
            track.write(speech, 0, speech.length);
        }
    }

    @Override
    public void doFinalize() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }
}
