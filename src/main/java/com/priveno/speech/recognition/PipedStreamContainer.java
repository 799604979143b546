/*
 * Holds a connected pair of piped streams: bytes written to pos become readable from pis, which
 * FileSpeechReader reads when the container is set. Constructor exceptions are caught and ignored.
 */
package com.priveno.speech.recognition;

import android.util.Log;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PipedStreamContainer {
    public PipedOutputStream pos;
    public PipedInputStream pis;

    public PipedStreamContainer() {
        try {
            pos = new PipedOutputStream();
            pis = new PipedInputStream();
            Log.d("jack", "initialized PipedIOStream");
            pis.connect(pos);
            Log.d("jack", "connected input to output");
        } catch (Exception e) {
        }
    }
    /**
     * Shares the given container's streams. If they are already connected, connect throws, the
     * exception is ignored, and the same pair stays in use.
     */
    public PipedStreamContainer(PipedStreamContainer PSC) {
        try {
            pos = PSC.pos;
            pis = PSC.pis;
            Log.d("jack", "initialized PipedIOStream");
            pis.connect(pos);
            Log.d("jack", "connected input to output");
        } catch (Exception e) {
        }
    }

    /**
     * Closes the writing end first. If that throws, the failure is logged and the reading end is
     * left as it was.
     */
    public void Finalized() {
        try {
            pos.close();
            pis.close();
        } catch (Exception e) {
            Log.d("jack", "failed in close");
        }
    }
}
