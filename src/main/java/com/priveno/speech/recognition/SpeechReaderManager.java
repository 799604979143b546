/*
 * Runs a worker thread that pulls fixed-size frames from a SpeechReader and passes them, with a
 * level value, to a Listener. The sampling rate, reader and listener must be set before start.
 * start moves mStatus from 0 to 1, the thread moves it to 2 and loops while it stays 2, and stop,
 * join or cancel set it back to 0 so the loop ends after its current read. The static isFirst flag
 * is shared by all instances and drops frames that begin with a zero sample until a non-zero one
 * arrives.
 */
package com.priveno.speech.recognition;

import android.util.Log;

public class SpeechReaderManager {
    private static final int FRAME_SIZE = 320;
    private static final int FRAME_SIZE_8K = 160;
    private static final String TAG = "SpeechReaderManager";
    private Listener mListener;
    private SpeechReader mSpeechReader;
    private short[] mSpeechBuffer = new short[320];
    private int mSamplingRate = 16000;
    private int mFrameSize = 320;
    private Thread mThread;
    private volatile int mStatus = 0;
    private static final int STATUS_STOP = 0;
    private static final int STATUS_READY = 1;
    private static final int STATUS_RUN = 2;

    String versionName = "1.1.9.2";

    private static  boolean isFirst = true;

    /**
     * Only 8000 changes the frame, to 160 samples. Any other rate keeps the current frame size and
     * is passed unchanged to doInitialize.
     */
    public void setSamplingRate(int samplingRate) {
        mSamplingRate = samplingRate;

        if (samplingRate == 8000) {
            mFrameSize = 160;
            mSpeechBuffer = new short[FRAME_SIZE_8K];
        }
    }

    public void setAudioReader(SpeechReader speechReader) {
        mSpeechReader = speechReader;
    }

    public void setAudioReader(SpeechReader speechReader, PipedStreamContainer PSC) {
        mSpeechReader = speechReader;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * A second start while a thread reference exists reports error 1 on the caller's thread. A
     * status other than 0 returns silently.
     */
    public void start() {
        if (mThread != null) {
            if (mListener != null) {
                mListener.onError(1);
            }
            return;
        }
        if (mStatus != 0) {
            return;
        }
        mStatus = 1;
        mThread = new Thread() {
            public void run() {
                // If stop ran before the thread got here, the thread exits without calling
                // onStart.
                if (mStatus != 1) {
                    return;
                }
                mStatus = 2;
                if (mListener != null) {
                    mListener.onStart();
                }
                if (mSpeechReader != null) {
                    // A failed initialize ends the thread here and skips doFinalize, onStop and
                    // the status reset below.
                    if (!mSpeechReader.doInitialize(mSamplingRate)) {
                        if (mListener != null) {
                            mListener.onError(1);
                        }
                        return;
                    }
                    int bufferReadSize;
                    // Holds the sum of squared samples for one frame and is cleared after each
                    // level report.
                    double maxValue = 0;
                    double averageValue;

                    while (mStatus == 2) {
                        bufferReadSize = mSpeechReader.doRead(mSpeechBuffer, mFrameSize);

                        // The level is computed only when the read returns exactly mFrameSize.
                        // A mean square of 10000 gives 16 * ln(10000) ≈
                        // 147.4. A silent frame gives -Infinity.
                        if (bufferReadSize == mFrameSize) {
                            for (int i = 0; i < bufferReadSize; i++)
                            {
                                // Each product is computed in int, and 32767 squared still fits.
                                // The sum is kept in double.
                                maxValue += mSpeechBuffer[i] * mSpeechBuffer[i];
                            }
                            averageValue = (double) maxValue / (double) bufferReadSize;
                            double db = 0;
                            if (bufferReadSize > 0) {
                                db = 16.0 * Math.log(averageValue);
                            }
                            mListener.onAmplitudeChanged(db);
                            maxValue = 0;
                        }
                        try {
                            // If sleep throws InterruptedException, the flag is set again and the
                            // loop ends before this frame reaches onRecord.
                            Thread.sleep(0);
                        } catch (InterruptedException e2) {
                            Thread.currentThread().interrupt();
                            e2.printStackTrace();
                            break;
                        }
                        if (bufferReadSize > 0) {
                            // Skip leading silent frames until the first non-zero sample arrives
                            if (mSpeechBuffer[0] == 0 && isFirst) {
                                try {
                                    // 320 samples at 16000 Hz span 20 ms.
                                    Thread.sleep(20);
                                } catch(Exception e) {
                                    Log.e(TAG, "first null buffer case -> sleep error :" + e);
                                }
                                continue;
                            }
                            isFirst = false;
                            // The listener gets the shared buffer itself, which the next read
                            // overwrites.
                            mListener.onRecord(mSpeechBuffer);
                        } else if (bufferReadSize == 0) {
                            Log.d(TAG, versionName + ", readByte == 0");
                            mListener.onError(1);
                            break;
                        } else {
                            Log.d(TAG, versionName + ", readByte < 0");
                            mListener.onError(1);
                            break;
                        }
                    }
                    mSpeechReader.doFinalize();
                }
                if (mListener != null) {
                    mListener.onStop();
                }
                // Resets the status and isFirst for the next run. mThread stays set, so start
                // refuses to run again until stop, join or cancel clears it.
                mStatus = 0;
                isFirst = true;
            }
        };
        mThread.start();
    }

    /**
     * Waits 100 ms, interrupts, then joins for up to 100 ms. The reference is dropped whether or
     * not the thread has ended.
     */
    public void stop() {
        mStatus = 0;
        try {
            Thread.sleep(100);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        synchronized (this) {
            if (mThread != null) {
                try {
                    mThread.interrupt();
                    mThread.join(100);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    mThread = null;
                }
            }
            mThread = null;
        }
    }

    /**
     * Unlike stop, sends no interrupt and takes no lock. It waits at most 100 ms plus a 100 ms
     * join.
     */
    public void join() {
        mStatus = 0;
        try {
            Thread.sleep(100);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (mThread != null) {
            try {
                mThread.join(100);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        mThread = null;
    }

    /**
     * Interrupts and drops the reference without waiting for the thread to end.
     */
    public void cancel() {
        mStatus = 0;
        try {
            Thread.sleep(100);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        synchronized (this) {
            if (mThread != null) {
                mThread.interrupt();
                mThread = null;
            }
        }
    }

    /**
     * Callbacks run on the worker thread, except the onError that start sends on the caller's
     * thread. Every error path passes 1.
     */
    public interface Listener {
        void onAmplitudeChanged(double d);

        void onError(int i);

        void onRecord(short[] sArr);

        void onStart();

        void onStop();
    }
}
