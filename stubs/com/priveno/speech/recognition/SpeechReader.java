package com.priveno.speech.recognition;

/** Stand-in for the speech SDK's audio source that SpeechReaderManager reads PCM frames from. */
public interface SpeechReader {
    boolean doInitialize(int samplingRate);

    int doRead(short[] buffer, int readCount);

    boolean doFinalize();
}
