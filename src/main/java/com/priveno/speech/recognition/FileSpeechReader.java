/*
 * Supplies 16-bit little-endian PCM samples from a file or, when a PipedStreamContainer has been
 * set, from that container's piped input stream. doInitialize, doRead and doFinalize each pick the
 * source by checking whether the container is null, so the file or container must be set before
 * doInitialize and left unchanged until doFinalize. doRead reads raw bytes, converts them to
 * shorts and returns a sample count.
 */
package com.priveno.speech.recognition;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class FileSpeechReader implements SpeechReader {
    private static final String TAG = "FileSpeechReader";
    private File mFile;
    private FileInputStream mFileInputStream = null;
    private PipedStreamContainer mPipedStreamConatiner;

    public void FileSpeechReader(File file) {
        mFile = file;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public void setPipedStreamContainer(PipedStreamContainer PSC) {
        mPipedStreamConatiner = PSC;
    }

    /**
     * Opens a file stream only when no container is set. A pipe needs no opening. The result is
     * false only when the file cannot be opened.
     */
    public boolean doInitialize(int samplingRate) {
        try {
            if (mPipedStreamConatiner == null)
                mFileInputStream = new FileInputStream(mFile);
        } catch (FileNotFoundException e) {
            return false;
        }


        return true;
    }

    public int doRead(short[] buffer, int readCount) {
        int bytesRead = -1;
        short[] audioBuffer = buffer;
        // Two bytes per sample lets one read fill every slot, so a 320-short buffer takes up to
        // 640 bytes.
        byte[] shortsToBytes = new byte[(buffer.length * 2)];
        try {
            if (mPipedStreamConatiner == null) {
                Log.d("jack", "file input stream");
                bytesRead = mFileInputStream.read(shortsToBytes);
            } else {
                Log.d("jack", "piped input stream");
                bytesRead = mPipedStreamConatiner.pis.read(shortsToBytes);
            }

        } catch (IOException e) {
            // bytesRead is still -1 when read throws, so the manager sees a negative count and
            // ends its loop.
            return bytesRead;
        }
        // Samples are stored as 16-bit little-endian PCM
        ShortBuffer sb = ByteBuffer.wrap(shortsToBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // Fills the whole buffer. Bytes past bytesRead stay zero from the fresh array. The return
        // value counts samples, as SpeechReaderManager reads it, so a full 320-sample frame
        // returns 320.
        sb.get(audioBuffer);



        // An odd byte count rounds down, so 639 bytes gives 319 samples and the manager skips the
        // level for that frame. An end-of-stream -1 passes through unchanged.
        return bytesRead < 0 ? bytesRead : bytesRead / 2;
    }

    /**
     * Closes the file stream, or both pipe ends through the container. Only the file close can
     * reach the catch, because Finalized handles its own exceptions.
     */
    public boolean doFinalize() {
        try {
            if (mPipedStreamConatiner == null)
                mFileInputStream.close();
            else
                mPipedStreamConatiner.Finalized();
        } catch (IOException e) {
            return false;
        }

        return true;
    }

}
