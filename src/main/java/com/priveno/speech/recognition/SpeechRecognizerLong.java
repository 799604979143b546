/*
 * Wraps a native speech recognition engine behind one shared recognizer object. The setters store
 * request settings and audio routing choices. startListening hands the app's package info to
 * native code and, only if that succeeds, starts a SpeechReaderManager whose recorded samples are
 * pushed into the engine through addSpeech. Events come back through the private handleOn methods:
 * most call the app's Listener directly, but energy, partial and confidence-scored final results
 * are posted as Messages to SpeechEventHandler, so those callbacks run on that handler's thread.
 * initializeLibrary must run first with a non-null Context, because startListening and
 * checkBluetoothAndInit read the static context it saves.
 */
package com.priveno.speech.recognition;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priveno.speech.util.LibraryLoader;

import java.io.File;

public class SpeechRecognizerLong {
    private static final String TAG = "SpeechRecognizerLong";

    /**
     * Message codes for SpeechEventHandler; each one selects which Listener callback handleMessage
     * runs and what type msg.obj is cast to.
     */
    private static final int EVENT_ENERGY = 0;
    private static final int EVENT_PARTIAL = 1;
    private static final int EVENT_FINAL = 2;
    /**
     * Set only by initializeLibrary and never cleared; it stays null until a non-null context is
     * passed, so startListening, and checkBluetoothAndInit when an adapter exists, would throw
     * when they dereference it before that.
     */
    private static Context mContextGet;
    /**
     * Static, so setVAD on any instance changes the value the static getVAD reports everywhere.
     */
    private static boolean VAD = false;
    private static boolean isLibraryLoaded = false;
    /**
     * The instance handed out by both getInstance overloads and cancelled by finalizeLibrary; it
     * is created once and kept for the life of the process.
     */
    private static SpeechRecognizerLong mSavedSpeechRecognizerLong = null;

    private String mHost = "";
    private int mPort = 0;
    private int mTimeout = 5000;  //5sec
    private int mRecordSpeechInterval = 20;//20ms
    private int mSendSpeechInterval = 100;//100ms
    private int mRecognitionInterval = 200;//200ms

    private String mApiKey = "unknown";
    private String mAppID = "unknown";
    private String mLanguage = "ko_KR"; //ko_KR | en_US | ja_JP;
    private String mEncoding = "SPEEX";
    private String mService = "DICTATION";

    private String mUUID = "unknown";
    private String mModel = android.os.Build.HARDWARE;
    private String mOS = "Android-" + android.os.Build.VERSION.RELEASE;

    private String mUserDict = "";
    private String mPingpongDictPath = "";

    private String mPingpongConfPath = "";
    private int mPingpongConfFlag = 0;
    private String mReserve1 = "";
    private String mReserve2 = "";
    private String mReserve3 = "";
    private String mReserve4 = "";
    private String mReserve5 = "";
    private String mReserve6 = "";
    private String mReserve7 = "";
    private String mReserve8 = "";
    private String mReserve9 = "";
    private String mReserve10 = "";

    private String mKakaoAK = "";
    private String mKA = "";

    private int mAuthType = 0;
    private String mWakeUpWord = "";

    private int mRecordingFlag = 0;
    private String mRecordingPath = "";

    private int mEncryptTextFlag = 0;
    private String mNBest = "nbest";

    private int mSampleRate = 16000;
    private int mNBestConfCut = 0;

    private Listener mListener = null;

    /**
     * The constructor replaces this instance with a fresh manager and attaches its listener to
     * that one, so the reader installed by getInstance and the sample rate from setSampleRate both
     * go to the replacement.
     */
    private SpeechReaderManager mSpeechReaderManager = new SpeechReaderManager();
    private SpeechReaderManager mFileSpeechReaderManager = new SpeechReaderManager();

    private SpeechReader mSpeechReader = null;
    private SpeechReader mFileSpeechReader = null;

    private SpeechEventHandler mSpeechEventHandler;

    /**
     * A null context leaves any previously saved context in place, so a later call with null does
     * not undo an earlier successful one.
     */
    public static boolean initializeLibrary(Context context) {

        if (context != null)
            mContextGet = context;


        // The flag only becomes true after a successful load, so a failed load returns false and
        // the next call tries LibraryLoader again.
        if (isLibraryLoaded == false) {
            if (LibraryLoader.initializeLibrary()) {
                isLibraryLoaded = true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Only cancels a running session of the shared instance; it does not unload the library, reset
     * isLibraryLoaded or drop the saved instance.
     */
    public static void finalizeLibrary() {
        if (mSavedSpeechRecognizerLong!=null&&mSavedSpeechRecognizerLong.isRunning()){
            mSavedSpeechRecognizerLong.cancel();
        }
    }

    /**
     * Creates the shared instance on first use, but on every call builds a new AndroidSpeechReader
     * and installs it, replacing whatever reader a previous getInstance call set.
     */
    public static SpeechRecognizerLong getInstance() {
        if (mSavedSpeechRecognizerLong == null)
            mSavedSpeechRecognizerLong = new SpeechRecognizerLong();
        mSavedSpeechRecognizerLong.mSpeechReader = new AndroidSpeechReader();
        mSavedSpeechRecognizerLong.mSpeechReaderManager.setAudioReader(mSavedSpeechRecognizerLong.mSpeechReader);
        return mSavedSpeechRecognizerLong;
    }

    /**
     * Same sharing as the no-argument overload, but the caller supplies the reader, which lets
     * audio come from a source other than the default AndroidSpeechReader.
     */
    public static SpeechRecognizerLong getInstance(SpeechReader speechReader) {
        if (mSavedSpeechRecognizerLong == null)
            mSavedSpeechRecognizerLong = new SpeechRecognizerLong();
        mSavedSpeechRecognizerLong.mSpeechReader = speechReader;
        mSavedSpeechRecognizerLong.mSpeechReaderManager.setAudioReader(speechReader);
        return mSavedSpeechRecognizerLong;
    }

    public static native String getVersion();

    public static native String getSessionID();

    public static boolean getVAD() {
        return VAD;
    }

    public SpeechRecognizerLong() {
        mSpeechReaderManager = new SpeechReaderManager();

        // Bridges recorder events into the recognizer: starting the recorder is what triggers
        // Listener.onReady, and each recorded buffer goes straight to the native engine.
        mSpeechReaderManager.setListener(new SpeechReaderManager.Listener() {
            @Override
            public void onStart() {
                if (mListener != null) {
                    mListener.onReady();
                }
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRecord(short[] speech) {
                addSpeech(speech);
            }

            @Override
            public void onError(int errorCode) {
                // Reports the failure first and then cancels, which stops the recorder and the
                // native session; handleOnError already cancels the recorder, so the second cancel
                // repeats that step before cancelJNI.
                handleOnError(errorCode, "failed AudioRecorder");
                cancel();
            }

            @Override
            public void onAmplitudeChanged(double amplitude) {
                // The cast truncates toward zero, so an amplitude of 12.7 is reported as energy
                // 12.
                int amp = (int) amplitude;
                handleOnEnergyChanged(amp);
            }
        });

        // A Handler built with no Looper argument binds to the Looper of the constructing thread,
        // so the posted energy, partial and final-conf callbacks run on the thread that first
        // created the recognizer, and that thread must have a Looper.
        mSpeechEventHandler = new SpeechEventHandler();
    }

    public void setServer(String server, int port) {
        mHost = server;
        mPort = port;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setService(String service) {
        // Maps several aliases onto one canonical service name; for example "SEARCH" and
        // "SERVICE_WEB" both become "WEB", and "COMBI" becomes "DOUBLEDICTATION".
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

            // Unrecognised names are stored unchanged rather than rejected.
            default:
                mService = service;
                break;
        }

    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setUserDict(String userDict) {
        mUserDict = userDict;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public void setAPIKey(String apiKey) {
        mApiKey = apiKey;
    }

    public void setAPPKey(String appKey) {
        mKakaoAK = appKey;
    }

    /**
     * Setting this header also switches mAuthType to 1; a later setAuthType call can override
     * that.
     */
    public void setKAheader(String KAheader) {
        mKA = KAheader;
        setAuthType(1);
    }

    public void setAuthType(int flag) {
        mAuthType = flag;
    }

    public void setTimeout(int msec) {
        mTimeout = msec;
    }

    public void setPingpongDictPath(String PingpongDictPath) {
        mPingpongDictPath = PingpongDictPath;
    }


    public void setReserve1(String reserve) {
        mReserve1 = reserve;
    }

    public void setReserve2(String reserve) {
        mReserve2 = reserve;
    }

    public void setReserve3(String reserve) {
        mReserve3 = reserve;
    }

    public void setReserve4(String reserve) {
        mReserve4 = reserve;
    }

    public void setReserve5(String reserve) {
        mReserve5 = reserve;
    }

    public void setReserve6(String reserve) {
        mReserve6 = reserve;
    }

    public void setReserve7(String reserve) {
        mReserve7 = reserve;
    }

    public void setReserve8(String reserve) {
        mReserve8 = reserve;
    }

    public void setReserve9(String reserve) {
        mReserve9 = reserve;
    }

    public void setReserve10(String reserve) {
        mReserve10 = reserve;
    }

    public void setmWakeUpWord(String WUW) {
        mWakeUpWord = WUW;
    }

    public void setPingpongConfPath(String PingpongConfPath) {
        mPingpongConfPath = PingpongConfPath;
    }

    public void setPingpongConfFlag(int PingpongConfFlag) {
        mPingpongConfFlag = PingpongConfFlag;
    }

    /**
     * A missing directory is created with all parents; if creation fails it is only logged and the
     * path is still stored.
     */
    public void setRecordingPath(String recordingPath) {
        File path = new File(recordingPath);
        if (!path.exists()) {
            if (!path.mkdirs()) {
                Log.e(TAG, "setRecordingPath() - create directory failed");
            }
        }

        mRecordingPath = recordingPath;
    }

    public void setVAD(boolean vad) {
        VAD = vad;
    }

    public void setRecordingFlag(int recordingFlag) {
        mRecordingFlag = recordingFlag;
    }

    public void setEncryptTextFlag(int encryptTextFlag) {
        mEncryptTextFlag = encryptTextFlag;
    }

    public void setNBest(String nBest) {
        mNBest = nBest;
    }

    /**
     * Also forwards the rate to the reader manager so recording uses the same rate as the stored
     * setting.
     */
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
        mSpeechReaderManager.setSamplingRate(sampleRate);
    }

    public void setNBestConfCut(int nBestConfCut) {
        mNBestConfCut = nBestConfCut;
    }

    public void setRecordSpeechInterval(int time) {
        mRecordSpeechInterval = time;
    }

    /**
     * With an enabled adapter, audio is routed through Bluetooth SCO in communication mode; with a
     * disabled adapter, routing returns to normal mode with SCO off; with no adapter at all,
     * nothing changes.
     */
    public void checkBluetoothAndInit() {
        //Initialise BlueTooth Device
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //Is Bluetooth supported on this device?
        if (mBluetoothAdapter != null) {
            //Is Bluetooth turned on?
            if (mBluetoothAdapter.isEnabled()) {
                AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                am.startBluetoothSco();
                am.setBluetoothScoOn(true);

            } else {
                AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);

                am.setMode(AudioManager.MODE_NORMAL);
                am.stopBluetoothSco();
                am.setBluetoothScoOn(false);
            }
        }
    }

    public boolean startListening() {
        boolean res = true;
        try {
            PackageManager manager = mContextGet.getPackageManager();
            manager.getPackageInfo(mContextGet.getPackageName(), 0);

            // The package info is looked up a second time here and this result is the one passed
            // to native code.
            PackageInfo packInfo = mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0);

            res = startListeningJNI(packInfo);
            // Recording starts only after the native session accepted the start, so no samples
            // reach addSpeech for a session that failed to open.
            if (res) {
                mSpeechReaderManager.start();
            } else {
                Log.e(TAG, "startListening() - startListeningJNI: false");
                res = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "startListening() - NameNotFoundException");
            res = false;
        }

        return res;
    }

    public boolean stopListening() {
        return stopListeningJNI();
    }

    /**
     * The recorder is cancelled before the native session, so no further samples are pushed into a
     * session being torn down; the result reflects only cancelJNI.
     */
    public boolean cancel() {
        mSpeechReaderManager.cancel();

        return cancelJNI();
    }

    /**
     * Waits for the recorder first and then for the native session, in the same order that cancel
     * tears them down.
     */
    public void join() {
        mSpeechReaderManager.join();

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

    private native boolean startListeningJNI(PackageInfo packInfo);

    private native int addSpeech(short[] speech);

    private native boolean stopListeningJNI();

    private native boolean cancelJNI();

    private native void joinJNI();

    private native boolean isRunningJNI();

    private native int getSentDataSizeSessionJNI();

    private native int getRecvDataSizeSessionJNI();

    /**
     * Stops recording before telling the listener, so no more audio is captured once the session
     * reports it is inactive.
     */
    private void handleOnInactive() {
        mSpeechReaderManager.stop();

        if (mListener != null) {
            mListener.onInactive();
        }
    }

    private void handleOnReady() {
    }

    private void handleOnBeginPointDetect() {
        if (mListener != null) {
            mListener.onBeginPointDetect();
        }
    }

    /**
     * Checks for a listener before posting, and handleEventEnergy checks again at delivery because
     * the listener may have changed in between.
     */
    private void handleOnEnergyChanged(int energy) {
        if (mListener != null) {
            mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(EVENT_ENERGY, Integer.valueOf(energy)));
        }
    }

    private void handleOnPartialResult(String text) {
        if (mListener != null) {
            mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(EVENT_PARTIAL, text));
        }
    }

    private void handleOnEndPointDetect() {
        if (mListener != null) {
            mListener.onEndPointDetect();
        }
    }

    /**
     * Unlike the confidence-scored variant, this calls the listener directly on the calling thread
     * instead of going through SpeechEventHandler.
     */
    private void handleOnFinalResult(String texts[]) {
        if (mListener != null) {
            mListener.onFinalResult(texts);
        }
    }

    /**
     * Both arrays are bundled into one object because a Message carries a single obj, and
     * handleEventFinal unpacks them on the handler thread.
     */
    private void handleOnFinalResultConf(String[] texts, int[] intAryConf) {
        FinalResultConf resultconf = new FinalResultConf();
        resultconf.texts = texts;
        resultconf.intAryConf = intAryConf;

        if (mListener != null) {
            mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(EVENT_FINAL, resultconf));
        }
    }

    /**
     * ERROR_NO_RESULT is swallowed completely: the recorder keeps running and the listener is not
     * told. Every other code cancels recording and is then reported.
     */
    private void handleOnError(int code, String message) {
        if (ErrorCode.ERROR_NO_RESULT != code) {
            mSpeechReaderManager.cancel();

            if (mListener != null) {
                mListener.onError(code, message);
            }
        }
    }

    private void handleEventEnergy(int energy) {
        // The field is copied to a local so a concurrent setListener(null) between the null check
        // and the call cannot cause a NullPointerException; the two handlers below do the same.
        Listener listener = mListener;
        if (listener != null) {
            listener.onEnergyChanged(energy);
        }
    }

    private void handleEventPartial(String text) {
        Listener listener = mListener;
        if (listener != null) {
            listener.onPartialResult(text);
        }
    }

    private void handleEventFinal(FinalResultConf resultconf) {
        String[] texts = resultconf.texts;
        int[] intAryConf = resultconf.intAryConf;

        Listener listener = mListener;
        if (listener != null) {
            listener.onFinalResultConf(texts, intAryConf);
        }
    }

    public class Language {
        public static final String LANGUAGE_KO = "ko_KR";
        public static final String LANGUAGE_EN = "en_US";
        public static final String LANGUAGE_JA = "ja_JP";
    }

    public class Encoding {
        public static final String SPEECH_ADPCM = "ADPCM";
        public static final String SPEECH_SPEEX = "SPEEX";
    }

    /**
     * Values for the errorCode passed to Listener.onError; ERROR_NO_RESULT never reaches the
     * listener because handleOnError filters it out.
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

    /**
     * Callbacks for session events; onEnergyChanged, onPartialResult and onFinalResultConf arrive
     * on SpeechEventHandler's thread, and the rest arrive on whichever thread raised the event.
     */
    public interface Listener {
        void onReady();

        void onInactive();

        void onBeginPointDetect();

        void onEnergyChanged(int energy);

        void onPartialResult(String texts);

        void onEndPointDetect();

        void onFinalResult(String texts[]);

        void onFinalResultConf(String[] texts, int[] intAryConf);

        void onError(int errorCode, String errorText);
    }

    /**
     * Dispatches posted events to the listener on its Looper's thread; unknown codes are ignored.
     */
    final class SpeechEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_ENERGY:
                    handleEventEnergy((Integer) msg.obj);
                    break;
                case EVENT_PARTIAL:
                    handleEventPartial((String) msg.obj);
                    break;
                case EVENT_FINAL:
                    handleEventFinal((FinalResultConf) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries the parallel arrays of result texts and their confidence values from
     * handleOnFinalResultConf to handleEventFinal.
     */
    final class FinalResultConf {
        String[] texts;
        int[] intAryConf;
    }
}
