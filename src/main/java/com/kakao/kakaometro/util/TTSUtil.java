/*
 * Queues text-to-speech utterances on a single-thread executor and plays them one at a time
 * through the voice synthesis library, and only while a wired headset or Bluetooth A2DP output is
 * on. Each queued task waits on mExecutorLock while isRunning is set. A task that starts playback
 * sets isRunning. The synthesizer's inactive callback, the fallback MediaPlayer's completion or
 * error callback, and stopSpeech all call notifyExecutor, which clears the flag and wakes one
 * waiter. When synthesis reports an error, the raw resource passed to speech is played instead,
 * and the library is configured lazily on the first speech call.
 */
package com.kakao.kakaometro.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kakao.kakaometro.app.SubwayApplication;
import com.kakao.kakaometro.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import app.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.daum.mf.tts.MobileVoiceSynthLibrary;

public class TTSUtil {
    private static TTSUtil mInstance = null;
    private boolean mConnectHeadphone = false;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangedListener;
    /**
     * Set by stopSpeech and cleared at the start of every speech call; a queued task that wakes
     * with it set skips playback and releases the next waiter.
     */
    private boolean isCancel = false;
    /**
     * Written by the task that starts playback, so onError plays the fallback sound of the
     * utterance that actually failed.
     */
    private int alternativeRawId;
    private MediaPlayer mediaPlayer;

    /**
     * True from the moment a task starts playback until the delayed runnable in notifyExecutor
     * clears it under mExecutorLock.
     */
    private boolean isRunning = false;

    private ExecutorService mExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("TTS-Thread"));

    private final Object mExecutorLock = new Object();

    private MobileVoiceSynthLibrary mVoiceSynthLibrary = null;

    Context mContext = null;

    private TTSUtil(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) SubwayApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The same listener instance is passed to requestAudioFocus and abandonAudioFocus, which
        // is how the framework matches the release to the request.
        mAudioFocusChangedListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    /**
     * Called by speech when mVoiceSynthLibrary is null, before anything is played; it sets the
     * key, server, service and voice, then attaches textToSpeachListener.
     */
    public void initLibrary() {
        mVoiceSynthLibrary = MobileVoiceSynthLibrary.getInstance(mContext);
        mVoiceSynthLibrary.setAPIKey(mContext.getString(R.string.asr_app_key));

        String speechServer = "websrch.voice.search.daum.net";
        int speechPort = 30000;
        mVoiceSynthLibrary.setServer(speechServer, speechPort);

        mVoiceSynthLibrary.setService("TTS_US");

        mVoiceSynthLibrary.setSpeechVoice("WOMAN_READ_CALM");
        mVoiceSynthLibrary.setListener(textToSpeachListener);
    }

    private MobileVoiceSynthLibrary.Listener textToSpeachListener = new MobileVoiceSynthLibrary.Listener() {
        @Override
        public void onInactive() {
            // Synthesized playback has ended, so focus is released and the next queued task may
            // proceed.
            LogUtils.d("@@", "onFinished");
            mAudioManager.abandonAudioFocus(mAudioFocusChangedListener);
            notifyExecutor();
        }


        @Override
        public void onError(final int reason, String reasonMsg) {
            if (mVoiceSynthLibrary != null) {
                // On a synthesis error, the stored fallback resource is played; both its
                // completion and error callbacks release focus and notify, so the queue moves on
                // either way.
                mediaPlayer = MediaPlayer.create(mContext, alternativeRawId);

                mediaPlayer.start();

                mediaPlayer.setOnCompletionListener(mp -> {
                    mAudioManager.abandonAudioFocus(mAudioFocusChangedListener);
                    notifyExecutor();
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mAudioManager.abandonAudioFocus(mAudioFocusChangedListener);
                        notifyExecutor();
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener and notifyExecutor runs once.
                        return true;
                    }
                });
            }


        }
    };


    /**
     * The context from the first call is the one kept; arguments on later calls are ignored.
     */
    public static TTSUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TTSUtil(context);
        }

        return mInstance;
    }

    /**
     * 텍스트를 받아서 읽어주는 TTS 함수입니다.
     */
    public void speech(String text, int alternativeRawId) {
        // Null or empty text does nothing at all, and no task is queued.
        if (!TextUtils.isEmpty(text)) {

            // An unset useTTS preference counts as enabled.
            if (!PreferenceManager.getBoolean("useTTS", true))
                return;

            if (mVoiceSynthLibrary == null) {
                initLibrary();
            }

            // Cleared here so that a new request plays even after an earlier stopSpeech.
            isCancel = false;

            // For the start alarm, the old executor stops accepting tasks (already submitted ones
            // still run) and new tasks go to a fresh thread.
            if (alternativeRawId == R.raw.tts_start_alarm){
                mExecutor.shutdown();

                mExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("TTS-Thread"));
            }

            mExecutor.submit(() -> {
                // While an earlier utterance is playing, this task blocks until notifyExecutor
                // signals on the lock's monitor.
                synchronized (mExecutorLock) {
                    // The loop rechecks isRunning after every wakeup, because notify wakes a
                    // single waiter and waits can end spuriously; an interrupt ends the wait
                    // early.
                    while (isRunning) {
                        try {
                            mExecutorLock.wait();
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                            break;
                        }
                    }
                }

                // The headset is checked when the task runs, not when it was submitted.
                mConnectHeadphone = getHeadSetConnected();

                if (mConnectHeadphone && !isCancel) {
                    // Set before playTTS so the next task blocks until a playback callback calls
                    // notifyExecutor.
                    isRunning = true;

                    mAudioManager.requestAudioFocus(mAudioFocusChangedListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

                    TTSUtil.this.alternativeRawId = alternativeRawId;
                    mVoiceSynthLibrary.setSpeechText(text);
                    mVoiceSynthLibrary.playTTS();

                } else {
                    // A skipped utterance still releases the lock so later tasks are not stuck.
                    notifyExecutor();
                }
            });



        }
    }

    @Override
    public void finalize() {
        // Queued on the executor, so it runs after tasks already submitted to the current
        // executor.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if(mVoiceSynthLibrary != null) {
                    mVoiceSynthLibrary.finalizeLibrary();
                }
                mConnectHeadphone = false;
            }
        });
    }

    /**
     * 블루투스 헤드폰 연결 여부
     */
    public boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True only when an adapter exists, is enabled, and the headset profile is connected.
        return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED);
    }

    /**
     * 유선 헤드폰 또는 블루투스 A2DP 연결 여부
     */
    public boolean getHeadSetConnected() {
        // This A2DP check covers Bluetooth media output, which is a different profile from the
        // headset check above.
        return mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn();
    }

    public boolean isServiceRunning() {
        // Returns false until initLibrary has run; after that it is true if the fallback player or
        // the library is playing.
        return mVoiceSynthLibrary != null && ((mediaPlayer != null && mediaPlayer.isPlaying()) || mVoiceSynthLibrary.isRunning());
    }

    public void stopSpeech() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        if (mVoiceSynthLibrary != null) {
            mVoiceSynthLibrary.cancel();
        }

        // Tasks still waiting in the queue see this flag when they wake and skip playback.
        isCancel = true;

        notifyExecutor();
    }

    public void notifyExecutor(){
        try{
            Handler handler = new Handler(Looper.getMainLooper());
            // The release runs 500 ms later on the main thread, so the next utterance starts no
            // sooner than that after the previous one ends.
            handler.postDelayed(()->{
                synchronized (mExecutorLock){
                    isRunning = false;
                    mExecutorLock.notify();
                }
            }, 500);

        }catch (IllegalMonitorStateException e){
            e.printStackTrace();
        }
    }
}
