/*
 * Wraps a native speech-recognition engine behind one process-wide instance. Setters store server,
 * auth and session options in fields. startListening passes package info to the native start call
 * and, only if that succeeds, starts the audio reader manager, whose recorded buffers go back into
 * native code through addSpeech. The handleOn* methods turn engine events into Listener calls:
 * some call the listener directly, while energy, partial and confidence-bearing final results are
 * posted to a Handler and delivered on its thread. initializeLibrary must be given a Context
 * before startListening or the Bluetooth helpers run, because both dereference the saved static
 * context.
 */
package com.priveno.speech.recognition;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priveno.speech.util.LibraryLoader;

import java.io.File;

public class SpeechRecognizerCombi {

    private static final String TAG = "SpeechRecognizerCombi";

    /**
     * Set only after a successful load, so a failed load is tried again on the next
     * initializeLibrary call.
     */
    private static boolean isLibraryLoaded = false;

    // member variable for server's connection info
    private String mHost = "";
    private int mPort = 0;
    /**
     * Timeout in milliseconds, as the parameter of setTimeout names it.
     */
    private int mTimeout = 5000;

    // intervals for recording, sending and recognition
    private int mRecordSpeechInterval = 20;
    private int mSendSpeechInterval = 100;
    private int mRecognitionInterval = 20;

    // member variable for server
    private String mApiKey = "unknown";
    private String mAppID = "unknown";
    private String mAppKey = "unknown";
    private String mLanguage = Language.LANGUAGE_KO;
    private String mEncoding = Encoding.SPEECH_RAW;
    /**
     * Default service, and the value startListening compares against to decide whether combi_flag
     * is set.
     */
    private String mService = "DOUBLEDICTATION";
    /**
     * True from a DOUBLEDICTATION start until the first end-point event. While it is true,
     * handleOnEndPointDetect leaves the recorder running.
     */
    private boolean combi_flag = false;
    private String mUUID = "unknown";
    /**
     * Device model and OS strings are read from Build once, when the instance is constructed.
     */
    private String mModel = android.os.Build.HARDWARE;
    private String mOS = "Android-" + android.os.Build.VERSION.RELEASE;
    private String mUserDict = "";
    private String mPingpongDictPath = "";
    private String mPingpongConfPath = "";
    private int    mPingpongConfFlag = 0;
    private String mReserve1 = "";
    private String mReserve2 = "";
    private String mReserve3 = "";
    private String mReserve4 = "";
    private String mReserve5 = "";
    private String mReserve6 = "";
    private String mReserve7 = "";
    private String mReserve8 = "";
    private String mReserve9 = "";
    /**
     * Holds the strings "true" or "false". Both setVAD and setReserve10 write it, so whichever is
     * called last wins.
     */
    private String mReserve10 = "false";
    private String mKakaoAK = "";
    private String mKA = "";
    /**
     * Becomes 1 as a side effect of setKAheader. Otherwise it changes only through setAuthType.
     */
    private int mAuthType = 0;
    private String mWakeUpWord = "";
    private int mRecordingFlag = 0;
    private String mRecordingPath = "";
    private int mEncryptTextFlag = 0;
        private String mNBest = "nbest";
    /**
     * Field default only: the reader manager is told the rate only when setSampleRate is called.
     */
    private int mSampleRate = 16000;
    private int mNBestConfCut = 0;

    // member variable for check bluetooth status
    static boolean isSpeakerPhoneOn;
    static int oldAudioMode;
    static int oldRingerMode;

    /**
     * Static and null until initializeLibrary receives a non-null Context. A later null argument
     * keeps the earlier context.
     */
    private static Context mContextGet;

    // member variable for set listener with application
    private Listener mListener = null;

    // member variable for Singleton design
    private static SpeechRecognizerCombi mSavedSpeechRecognizer = null;

    // member variable for speech to text
    private SpeechReaderManager mSpeechReaderManager = new SpeechReaderManager();
    /**
     * Each getInstance overload overwrites this and installs it into the manager.
     */
    private SpeechReader mSpeechReader = null;
    // member variable for combi speech to text
    private PipedStreamContainer mPipedStreamContainer = null;

    // member variable for thread
    private SpeechEventHandler mSpeechEventHandler;

    /**
     * The constructor is private so instances come only from getInstance. It routes the manager's
     * callbacks into the recognizer and creates the Handler. A no-argument Handler binds to the
     * calling thread's Looper, so the first getInstance call must happen on a thread that has one,
     * and posted events run on that thread.
     */
    private SpeechRecognizerCombi() {
        mSpeechReaderManager = new SpeechReaderManager();
        // init listener
        mSpeechReaderManager.setListener(new SpeechReaderManager.Listener() {
            @Override
            public void onStart() {
                // mListener is read at callback time, so a listener set after construction still
                // receives onReady.
                if (mListener != null) {
                    mListener.onReady();
                }
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRecord(short[] speech) {
                // Every recorded buffer is handed to the native engine. The int that addSpeech
                // returns is discarded.
                addSpeech(speech);
            }

            @Override
            public void onError(int errorCode) {
                // Recorder failures reuse the manager's code with a fixed message. handleOnError
                // also cancels the manager.
                handleOnError(errorCode, "failed AudioRecorder");
            }

            @Override
            public void onAmplitudeChanged(double amplitude) {
                // The cast truncates toward zero, so an amplitude of 37.9 is reported as 37.
                int amp = (int)amplitude;
                handleOnEnergyChanged(amp);
            }
        });

        // init thread
        this.mSpeechEventHandler = new SpeechEventHandler();
    }

    /**
     * Returns the loader's result on the first successful call. After that it returns true without
     * loading again, and it still refreshes the saved context when one is passed.
     */
    public static boolean initializeLibrary(Context context) {
        boolean ok = true;

        if (context != null) {
            // save context
            mContextGet = context;
        }

        if (isLibraryLoaded == false) {
            // load library
            ok = LibraryLoader.initializeLibrary();
            if (ok) {
                isLibraryLoaded = true;
            }

        }

        return ok;
    }

    /**
     * Acts only when an instance exists and the native side reports it is running: it stops
     * listening, then calls join. It resets neither the singleton nor the loaded flag.
     */
    public static void finalizeLibrary() {
        if (mSavedSpeechRecognizer != null && mSavedSpeechRecognizer.isRunning()) {
            mSavedSpeechRecognizer.stopListening();
            mSavedSpeechRecognizer.join();
        }
    }

    /**
     * Creates the instance lazily. Every call installs a fresh AndroidSpeechReader, replacing any
     * reader supplied through another overload.
     */
    public static SpeechRecognizerCombi getInstance() {
        if (mSavedSpeechRecognizer == null) {
            mSavedSpeechRecognizer = new SpeechRecognizerCombi();
        }

        mSavedSpeechRecognizer.mSpeechReader = new AndroidSpeechReader();
        mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(mSavedSpeechRecognizer.mSpeechReader);

        return mSavedSpeechRecognizer;
    }

    /**
     * Replaces only the reader. A previously set piped stream container stays in place.
     */
    public static SpeechRecognizerCombi getInstance(SpeechReader speechReader) {
        if (mSavedSpeechRecognizer == null) {
            mSavedSpeechRecognizer = new SpeechRecognizerCombi();
        }

        // replace the audio reader
        mSavedSpeechRecognizer.mSpeechReader = speechReader;
        mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(speechReader);

        return mSavedSpeechRecognizer;
    }

    /**
     * Also stores the container; passing null clears one set earlier.
     */
    public static SpeechRecognizerCombi getInstance(SpeechReader speechReader, PipedStreamContainer PSC) {
        if (mSavedSpeechRecognizer == null) {
            mSavedSpeechRecognizer = new SpeechRecognizerCombi();
        }

        // replace the audio reader
        mSavedSpeechRecognizer.mSpeechReader = speechReader;
        mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(speechReader);

        mSavedSpeechRecognizer.mPipedStreamContainer = PSC;

        return mSavedSpeechRecognizer;
    }

    // public function for application
    public void setServer(String server, int port) {
        mHost = server;
        mPort = port;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Normalizes aliases to one service string: for example "COMBI" and "DOUBLE" both become
     * "DOUBLEDICTATION", and "SEARCH" becomes "WEB". Unrecognized strings are stored unchanged. A
     * null argument throws NullPointerException, because a switch on a null String does.
     */
    public void setService(String service) {
        switch (service) {
            case "SERVICE_WAKEUP":
            case "WAKEUP":
                mService = "WAKEUP";
                break;
            case "SERVICE_EIWR":
            case "EIWR":
            case "EWORD":
                mService = "EWORD";
                break;
            case "SERVICE_IWR":
            case "WORD":
                mService = "WORD";
                break;
            case "SERVICE_DICTATION":
            case "DICTATION":
                mService = "DICTATION";
                break;
            case "SERVICE_WEB":
            case "WEB":
            case "SEARCH":
                mService = "WEB";
                break;
            case "SERVICE_LOCAL":
            case "LOCAL":
                mService = "LOCAL";
                break;
            case "SERVICE_KIDSAPP":
            case "KIDSAPP":
                mService = "KIDSAPP";
                break;
            case "SERVICE_TEST":
            case "TEST":
                mService = "TEST";
                break;
            case "KAKAO":
                mService = "KAKAO";
                break;
            case "LGUP_DICTATION":
                mService = "LGUP_DICTATION";
                break;
            case "LGUP_WORD":
                mService = "LGUP_WORD";
                break;
            case "LGUP_PHNNUM":
                mService = "LGUP_PHNNUM";
                break;
            case "COMBI":
            case "DOUBLE":
                mService = "DOUBLEDICTATION";
                break;
            default:
                mService = service;
                break;
        }
    }

    public void setLanguage(String language) { mLanguage = language; }

    public void setUserDict(String userDict) { mUserDict = userDict; }

    public void setUUID(String uuid) { mUUID = uuid; }

    public void setAPIKey(String apiKey) { mApiKey = apiKey; }

    /**
     * Stores the key in a separate field; mAppKey keeps its default "unknown".
     */
    public void setAPPKey(String appKey) { mKakaoAK = appKey; }

    /**
     * Also sets the auth type to 1, so calling setAuthType afterwards overrides that choice.
     */
    public void setKAheader(String KAheader) { mKA = KAheader; setAuthType(1);}

    public void setAuthType(int flag) { mAuthType = flag; }

    public void setTimeout(int msec) { mTimeout = msec; }

    public void setPingpongDictPath(String pingpongDictPath) { mPingpongDictPath = pingpongDictPath; }

    public void setReserve1(String reserve) { mReserve1 = reserve; }

    public void setReserve2(String reserve) { mReserve2 = reserve; }

    public void setReserve3(String reserve) { mReserve3 = reserve; }

    public void setReserve4(String reserve) { mReserve4 = reserve; }

    public void setReserve5(String reserve) { mReserve5 = reserve; }

    public void setReserve6(String reserve) { mReserve6 = reserve; }

    public void setReserve7(String reserve) { mReserve7 = reserve; }

    public void setReserve8(String reserve) { mReserve8 = reserve; }

    public void setReserve9(String reserve) { mReserve9 = reserve; }

    public void setReserve10(String reserve) { mReserve10 = reserve; }

    /**
     * Each case group accepts the Unicode literal or one of two ASCII spellings and stores that
     * group's literal. Any other input, including an empty string, falls back to the first group's
     * value. A null argument throws NullPointerException.
     */
    public boolean setWakeUpWord(String WUW) {
        switch(WUW)
        {
            case "\ud5e4\uc774 \uce74\uce74\uc624":
            case "HEYKAKAO":
            case "heykakao":
                mWakeUpWord = "\ud5e4\uc774 \uce74\uce74\uc624";
                break;
            case "\uce74\uce74\uc624":
            case "KAKAO":
            case "kakao":
                mWakeUpWord = "\uce74\uce74\uc624";
                break;
            case "\uce74\uce74\uc624\uc57c":
            case "KAKAOYA":
            case "kakaoya":
                mWakeUpWord = "\uce74\uce74\uc624\uc57c";
                break;
            case "\uce74\uce74\uc624\ubbf8\ub2c8":
            case "KAKAOMINI":
            case "kakaomini":
                mWakeUpWord = "\uce74\uce74\uc624\ubbf8\ub2c8";
                break;
            default:
                mWakeUpWord = "\ud5e4\uc774 \uce74\uce74\uc624";
                break;

        }
        return (mWakeUpWord.equals("") ? false : true);
    }

    public void setPingpongConfPath(String pingpongConfPath) { mPingpongConfPath = pingpongConfPath; };

    public void setPingpongConfFlag(int pingpongConfFlag) { mPingpongConfFlag = pingpongConfFlag; }

    /**
     * Missing directories are created first. If creation fails, the error is only logged and the
     * path is stored anyway. A null path throws NullPointerException from the File constructor.
     */
    public void setRecordingPath(String recordingPath) {
        File path = new File(recordingPath);
        if(!path.exists()) {
            if(!path.mkdirs()) {
                Log.e(TAG, "setRecordingPath() - create directory failed");
            }
        }
        mRecordingPath = recordingPath;
    }

    /**
     * Writes the same field as setReserve10, encoding the flag as the string "true" or "false".
     */
    public void setVAD(boolean vad) {
        if(vad) {
            mReserve10 = "true";
        }else
            mReserve10 = "false";
    }

    public void setRecordingFlag(int recordingFlag) { mRecordingFlag = recordingFlag; }

    public void setEncryptTextFlag(int encryptTextFlag) { mEncryptTextFlag = encryptTextFlag; }

    public void setNBest(String nBest) { mNBest = nBest; }

    /**
     * Stores the rate and forwards it to the reader manager right away.
     */
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
        mSpeechReaderManager.setSamplingRate(sampleRate);
    }

    public void setNBestConfCut(int nBestConfCut){ mNBestConfCut = nBestConfCut; }

    public void setRecordSpeechInterval(int time) {
        mRecordSpeechInterval = time;
    }

    public void setSendSpeechInterval(int time) {
        mSendSpeechInterval = time;
    }

    public void setRecognitionInterval(int time) {
        mRecognitionInterval = time;
    }

    /**
     * Handles three cases. With no adapter, it only logs. With Bluetooth enabled, it saves mode,
     * ringer mode and speakerphone state into the statics, then turns the speakerphone off and
     * routes audio over SCO. With Bluetooth disabled, it resets the mode to normal and shuts SCO
     * down.
     */
    public void checkBluetoothAndInit() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            Log.d(TAG, "no bluetooth supported");
        } else if (mBluetoothAdapter.isEnabled()) { // Bluetooth enabled
            AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
            oldAudioMode = am.getMode();
            oldRingerMode = am.getRingerMode();
            isSpeakerPhoneOn = am.isSpeakerphoneOn();
            am.setSpeakerphoneOn(false);
            am.setBluetoothScoOn(true);
            am.startBluetoothSco();
        }else { // Bluetooth disabled
            AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_NORMAL);
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }
    }

    /**
     * In the enabled case, this restores the speakerphone flag saved by checkBluetoothAndInit and
     * stops SCO. The disabled branch does the same reset as checkBluetoothAndInit.
     */
    public void releaseBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            Log.d(TAG, "no bluetooth supported");
        } else if (mBluetoothAdapter.isEnabled()) { // Bluetooth enabled
            AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
            am.setSpeakerphoneOn(isSpeakerPhoneOn);
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }else { // Bluetooth disabled
            AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_NORMAL);
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }
    }

    /**
     * The recorder starts only after startListeningJNI returns true, so no audio is captured when
     * native setup fails. A missing package entry or a native failure both return false.
     */
    public boolean startListening() {
        boolean ok = true;

        try {
            // get package information for initialize speech recognizer
            mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0);

            // get package information for getting version
            PackageInfo packageInfo = mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0);

            // The flag is only ever set here. It goes back to false in handleOnEndPointDetect.
            if(mService.equals("DOUBLEDICTATION"))
                combi_flag = true;
            if (startListeningJNI(packageInfo)) {
                // start audio recorder
                mSpeechReaderManager.start();
            } else {
                Log.e(TAG, "startListening() - startListeningJNI: false");
                ok = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "startListening() - NameNotFoundException");
            ok = false;
        }

        return ok;
    }

    public boolean stopListening() {
        return stopListeningJNI();
    }

    public boolean cancel() {
        return cancelJNI();
    }

    public void join() {
        joinJNI();
    }

    public boolean isRunning() {
        return isRunningJNI();
    }

    public int getSentDataSizeSession() {
        return getSentDataSizeSessionJNI();
    }

    public int getRecvDataSizeSession() {
        return getRecvDataSizeSessionJNI();
    }

    // private event handler
    private void handleOnInactive() {
        if (mSpeechReaderManager != null) {
            mSpeechReaderManager.stop();
        }

        try {
            Thread.sleep(10);
        } catch (Exception e) {
        }

        if (mListener != null) {
            mListener.onInactive();
        }
    }

    /**
     * onReady is delivered from the reader manager's onStart callback instead.
     */
    private void handleOnReady() {
    }

    /**
     * Called directly on the calling thread, not posted to the handler.
     */
    private void handleOnBeginPointDetect() {
        if (mListener != null) {
            mListener.onBeginPointDetect();
        }
    }

    /**
     * Posting is skipped when there is no listener. handleEventEnergy checks the listener again
     * when the message is handled.
     */
    private void handleOnEnergyChanged(int energy) {
        // send energy changed message
        if (mListener != null) {
            // The int is boxed into msg.obj as an Integer, and handleMessage unboxes it again.
            this.mSpeechEventHandler.sendMessage(this.mSpeechEventHandler.obtainMessage(EVENT_ENERGY, energy));
        }
    }

    /**
     * The text travels as msg.obj and reaches onPartialResult on the handler's thread.
     */
    private void handleOnPartialResult(String text) {
        // output result
        if (mListener != null) {
            this.mSpeechEventHandler.sendMessage(this.mSpeechEventHandler.obtainMessage(EVENT_PARTIAL, text));
        }
    }

    /**
     * In a DOUBLEDICTATION session, the first end point notifies the listener and clears the flag
     * while recording continues. The next end point stops the recorder and then notifies. Outside
     * that mode, every end point stops the recorder before notifying.
     */
    private void handleOnEndPointDetect() {
        if(combi_flag) {
            if (mListener != null) {
                mListener.onEndPointDetect();
            }

            combi_flag = false;
        }
        else {
            if (mSpeechReaderManager != null) {
                mSpeechReaderManager.stop();
            }

            if (mListener != null) {
                mListener.onEndPointDetect();
            }
        }
    }

    /**
     * Unlike handleOnFinalResultConf, this calls onFinalResult synchronously on the calling
     * thread.
     */
    private void handleOnFinalResult(String[] texts) {
        // output result
        if (mListener != null) {
            mListener.onFinalResult(texts);
        }

    }

    /**
     * A Message carries a single obj, so the texts and confidences are packed into one holder. The
     * holder is allocated even when no listener is set.
     */
    private void handleOnFinalResultConf(String[] texts, int[] intAryConf) {
        FinalResultConf resultconf = new FinalResultConf();
        resultconf.texts = texts;
        resultconf.intAryConf = intAryConf;

        // output result
        if (mListener != null) {
            this.mSpeechEventHandler.sendMessage(this.mSpeechEventHandler.obtainMessage(EVENT_FINAL, resultconf));

        }

    }

    /**
     * The manager is cancelled rather than stopped before the error reaches the listener.
     */
    private void handleOnError(int code, String message) {
        if (mSpeechReaderManager != null) {
            mSpeechReaderManager.cancel();
        }

        if (mListener != null) {
            mListener.onError(code, message);
        }
    }

    public void sendSpeechLogging() {
        sendSpeechLoggingJNI();
    }

    // public interface
    public interface Listener {
        /**
         * Called when the reader manager reports its start.
         */
        public void onReady();

        public void onBeginPointDetect();

        /**
         * Delivered on the handler's thread.
         */
        public void onEnergyChanged(int energy);

        /**
         * Delivered on the handler's thread.
         */
        public void onPartialResult(String text);

        public void onEndPointDetect();

        /**
         * Delivered synchronously from handleOnFinalResult.
         */
        public void onFinalResult(String[] texts);

        /**
         * Delivered on the handler's thread.
         */
        public void onFinalResultConf(String[] texts, int[] intAryConf);

        public void onInactive();

        /**
         * Called after the reader manager has been cancelled.
         */
        public void onError(int code, String message);

    }

    // public static fields
    public class Language {
        /**
         * LANGUAGE_KO is the default for mLanguage.
         */
        public static final String LANGUAGE_KO = "ko_KR";
        public static final String LANGUAGE_EN = "en_US";
        public static final String LANGUAGE_JA = "ja_JP";
    }

    public class Encoding {
        /**
         * SPEECH_RAW is the default for mEncoding.
         */
        public static final String SPEECH_RAW = "RAW";
        public static final String SPEECH_ADPCM = "ADPCM";
        public static final String SPEECH_SPEEX = "SPEEX";
    }

    /**
     * For recorder failures, handleOnError passes on the code reported by the reader manager.
     */
    public class ErrorCode {
        public static final int ERROR_NONE = 0;
        public static final int ERROR_AUDIO = 1;
        public static final int ERROR_NETWORK = 2;
        public static final int ERROR_NETWORK_TIMEOUT = 3;
        public static final int ERROR_NO_RESULT = 4;
        public static final int ERROR_CLIENT_INETRNAL = 5;
        public static final int ERROR_SERVER_INTERNAL = 6;
        public static final int ERROR_SERVER_TIMEOUT = 7;
        public static final int ERROR_SERVER_AUTHENTICATION = 8;
        public static final int ERROR_SERVER_SPEECH_TEXT_BAD = 9;
        public static final int ERROR_SERVER_SPEECH_TEXT_EXCESS = 10;
        public static final int ERROR_SERVER_UNSUPPORT_SERVICE = 11;
        public static final int ERROR_SERVER_USERDICT_EMPTY = 12;
        public static final int ERROR_SERVER_ALLOWED_REQUESTS_EXCESS = 13;
        public static final int ERROR_SERVER_SPEECH_TEXT_FORBIDDEN = 14;
        public static final int ERROR_AUDIO_DATA_WAIT_TIMEOUT = 15;
        public static final int ERROR_SERVER_WAKEUP_NO_RESULT = 16;
        public static final int ERROR_SERVER_OBSOLETE_SERVICE = 17;

    }

    /*---- native methods ----*/

    private native boolean startListeningJNI(PackageInfo pi);

    private native boolean stopListeningJNI();

    private native boolean cancelJNI();

    private native void joinJNI();

    private native boolean isRunningJNI();

    private native int getSentDataSizeSessionJNI();

    private native int getRecvDataSizeSessionJNI();

    /**
     * Called for each buffer from the reader manager's onRecord callback.
     */
    private native int addSpeech(short[] speech);
    private native void sendSpeechLoggingJNI();

    public static native String getVersion();

    public static native String getSessionID();

    /*---- events delivered on the handler thread ----*/
    private static final int EVENT_ENERGY = 0;
    /**
     * These what-codes are shared by the handleOn* posters and SpeechEventHandler, so each pair
     * must stay in step.
     */
    private static final int EVENT_PARTIAL = 1;
    private static final int EVENT_FINAL = 2;
    /**
     * A non-static inner class, so each holder keeps a reference to the recognizer until the
     * message is handled.
     */
    final class FinalResultConf{
        String[] texts;
        int[] intAryConf;
    }

    /**
     * Dispatches on msg.what and casts msg.obj to the type its poster stored. Any other what-code
     * is ignored.
     */
    final class SpeechEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // message send from recognizer
            switch (msg.what) {
                case EVENT_ENERGY:
                    int energy = (Integer) msg.obj;
                    handleEventEnergy(energy);
                    break;
                case EVENT_PARTIAL:
                    String textPartial = (String) msg.obj;
                    handleEventPartial(textPartial);
                    break;
                case EVENT_FINAL: {
                    FinalResultConf resultconf = (FinalResultConf) msg.obj;
                    handleEventFinal(resultconf);
                }

            }
        }
    }

    /**
     * mListener is read once into a local, so a setListener(null) between the check and the call
     * cannot make the call dereference null.
     */
    private void handleEventEnergy(int energy) {
        Listener listener = mListener;
        if (listener != null) listener.onEnergyChanged(energy);
    }

    private void handleEventPartial(String text) {
        Listener listener = mListener;
        if (listener != null) listener.onPartialResult(text);
    }

    /**
     * The holder is unpacked on the handler's thread. If no listener is set by then, the result is
     * dropped.
     */
    private void handleEventFinal(FinalResultConf resultconf) {
        String[] texts = resultconf.texts;
        int[] intAryConf = resultconf.intAryConf;
        Listener listener = mListener;
        if (listener != null) listener.onFinalResultConf(texts, intAryConf);
    }
}
