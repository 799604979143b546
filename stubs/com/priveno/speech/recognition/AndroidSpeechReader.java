/*
 * doInitialize opens a 16-bit mono microphone recorder and starts it, doRead reads from it (-1
 * while none is open), and doFinalize stops and releases it.
 */
package com.priveno.speech.recognition;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** Stand-in for the speech SDK's default SpeechReader: 16-bit mono PCM from the microphone. */
public class AndroidSpeechReader implements SpeechReader {
    private AudioRecord record;

    @Override
    public boolean doInitialize(int samplingRate) {
        try {
            int size = AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, samplingRate / 5));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                record = null;
                return false;
            }
            record.startRecording();
            return true;
        } catch (IllegalArgumentException | SecurityException e) {
            record = null;
            return false;
        }
    }

    @Override
    public int doRead(short[] buffer, int readCount) {
        return record == null ? -1 : record.read(buffer, 0, readCount);
    }

    @Override
    public boolean doFinalize() {
        if (record == null) {
            return false;
        }
        record.stop();
        record.release();
        record = null;
        return true;
    }
}
