/*
 * Plays blocks of short samples queued by addSpeech through a SpeechWriter on one background
 * thread. start launches the thread, which calls doInitialize and then writes blocks in arrival
 * order, sleeping 20 ms whenever the queue is empty. The loop ends when setIsSpeechEnd(true) meets
 * an empty queue, when stop clears mRunFlag, or when doWrite throws. After any loop exit, the
 * thread writes trailing silence and calls doFinalize. Callers and the thread share the queue
 * under mLock.
 */
package com.priveno.speech.tts;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SpeechWriterManager {

	private static final String TAG = "SpeechWriterManager";

	/**
	 * Length of each zero-filled block written after the loop; 30 blocks of 160 give 4800 samples
	 * of trailing silence before doFinalize.
	 */
	private static final int TEN_MILLI_SEC_SIZE = 160;

	private SpeechWriter mSpeechWriter = null;
	private LinkedList<short[]> mAudioBuffer = new LinkedList<short[]>();
	private Thread mThread = null;
	private volatile boolean mRunFlag = false;
	private volatile boolean mIsSpeechEnd = false;

	private Lock mLock = new ReentrantLock();

	public void setAudioWriter(SpeechWriter speechWriter) {
		mSpeechWriter = speechWriter; 
	}

	public synchronized void start() {

		Log.d(TAG, "SpeechWriterManager - start");

		// start is ignored while mThread is set, so a second call does not spawn a second reader;
		// stop or join must clear mThread before playback can restart.
		if (mThread == null) {
			mRunFlag = true;
			mIsSpeechEnd = false;
			mThread = new Thread() {
				@Override
				public void run() {
					if (mSpeechWriter != null) {
						mSpeechWriter.doInitialize();
					}

					loop:
					while (mRunFlag) {
						Log.d(TAG, "Play TTS - " + getId() + ", runFlag: " + mRunFlag + ", isSpeechEnd: " + mIsSpeechEnd + ", queue size: " + mAudioBuffer.size());
						short[] speeches = null;
						if (mAudioBuffer.isEmpty()) {
							if (!mIsSpeechEnd) {
								try {
									Thread.sleep(20, 0);
								} catch (InterruptedException e) {
									continue loop;
								}
							} else {
								break loop;
							}
						} else {
							mLock.lock();
							speeches = mAudioBuffer.getFirst();
							mAudioBuffer.remove(0);
							mLock.unlock();
						}

						if (speeches != null && speeches.length > 0) {
							try {
								if (mSpeechWriter != null) {
									mSpeechWriter.doWrite(speeches);	
								}
							} catch(Exception e) {
								break loop;
							}
						}
					}

					short[] speeches = new short[TEN_MILLI_SEC_SIZE];
					try {
						for (int idx = 0; idx < 30; idx++) {
							if (mSpeechWriter != null) {
								mSpeechWriter.doWrite(speeches);
							}
						}
					} catch (Exception e) {
						Log.d(TAG, "trailing silence write failed");
					}

					if (mSpeechWriter != null) {
						mSpeechWriter.doFinalize();
					}

					synchronized (SpeechWriterManager.this) {
						// A thread orphaned by stop may finish after a new start has set mThread.
						// Only the current thread, or any thread when mThread is null, clears the
						// shared queue and flag, so a stale thread does not wipe new audio.
						if (mThread == null || mThread == this) {
							mAudioBuffer.clear();

							mRunFlag = false;
						}
					}
				}
			};
			mThread.start();
		}
	}

	/**
	 * Clears the flag and allows 100 ms for the loop to see it. It then interrupts any 20 ms sleep
	 * and waits up to 100 ms more; mThread is dropped even if the thread is still writing silence.
	 */
	public void stop() {
		mRunFlag = false;
		try {
			Thread.sleep(100);
		} catch(Exception e) {}
		synchronized (this) {
			if (mThread != null) {
				try {
					mThread.interrupt();
					mThread.join(100);
				} catch (InterruptedException e) {

				}
				mThread = null;
			}
		}
	}

	public synchronized void join() {
		if (mThread != null) {
			try {
				mThread.join(100);
			} catch (InterruptedException e) {

			}
			mThread = null;
		}
	}

	public boolean isRunning() {
		return mRunFlag;
	}

	public void addSpeech(short[] speeches) {
		Log.d(TAG, "addSpeech() - size: " + speeches.length);
		mLock.lock();
		try {
			mAudioBuffer.add(speeches);
		} finally {
			mLock.unlock();
		}

	}

	public void setIsSpeechEnd(boolean isSpeechEnd){
		mIsSpeechEnd = isSpeechEnd;
	}

	public boolean isBufferEmpty() {
		return mAudioBuffer.isEmpty();
	}
}
