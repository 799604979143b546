package com.priveno.speech.tts;

/** Stand-in for the speech SDK's audio sink: SpeechWriterManager's worker thread drives it. */
public interface SpeechWriter {
    void doInitialize();

    void doWrite(short[] speech);

    void doFinalize();
}
