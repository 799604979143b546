/*
 * Wraps a native speech recognition engine behind a single shared instance. Static setup loads the
 * native library and keeps an application Context, getInstance picks the audio source, and the
 * many setters store session settings in fields. startListening asks native code to begin and,
 * only on success, starts a SpeechReaderManager whose recorded buffers are pushed back into native
 * code through addSpeech. Events reach the app Listener in two ways: some are called directly,
 * while energy, partial text and final results with confidence are posted to a Handler and run on
 * the thread whose Looper it is bound to. Two Bluetooth helpers save and switch AudioManager
 * routing around a session.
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

/**
 * SpeechRecognizer provides an interface to the Priveno speech recognition service.
 *
 */
public class SpeechRecognizer {

    /**
     * Bundles the result texts and their confidence values into one object, because a Message
     * carries a single obj; handleOnFinalResultConf builds it and handleEventFinal unpacks it.
     */
    final class FinalResultConf {
        String[] texts;
        int[] intAryConf;
    };

    public class Language {
        public static final String LANGUAGE_KO = "ko_KR";
        public static final String LANGUAGE_EN = "en_US";
        public static final String LANGUAGE_JA = "ja_JP";
    };

    /**
     * Encoding names; mEncoding starts as SPEECH_RAW and no setter in this class changes it.
     */
    public class Encoding {
        public static final String SPEECH_RAW = "RAW";
        public static final String SPEECH_ADPCM = "ADPCM";
        public static final String SPEECH_SPEEX = "SPEEX";
    };

    /**
     * Error codes passed to Listener.onError; ERROR_NONE is zero and the others run from 1 to 17.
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
    };

    final class SpeechEventHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // message.what selects the event, and message.obj is cast back to the type its sender
            // posted: an Integer energy, a String partial text or a FinalResultConf. Unknown codes
            // are ignored.
            switch(message.what) {
                case EVENT_ENERGY:
                    handleEventEnergy((Integer) message.obj);
                    break;
                case EVENT_PARTIAL:
                    handleEventPartial((String) message.obj);
                    break;
                case EVENT_FINAL:
                    handleEventFinal((FinalResultConf) message.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private static final String TAG = "SpeechRecognizer";

    /**
     * Message codes shared by the posting methods and SpeechEventHandler; they only need to differ
     * from one another.
     */
    private static final int EVENT_ENERGY = 0;
    private static final int EVENT_PARTIAL = 1;
    private static final int EVENT_FINAL = 2;

    /**
     * Application context kept by initializeLibrary; startListening and both Bluetooth methods
     * dereference it, so initializeLibrary must have been given a non-null context before they
     * run.
     */
    private static Context mContextGet = null;
    /**
     * Set once the native library loads, so later initializeLibrary calls skip the load.
     */
    private static boolean isLibraryLoaded = false;
    /**
     * The single instance returned by every getInstance overload and checked by finalizeLibrary.
     */
    private static SpeechRecognizer mSavedSpeechRecognizer = null;

    /**
     * Audio state saved by checkBluetoothAndInit when Bluetooth is enabled; static, so the values
     * outlive any one session, and releaseBluetooth reads isSpeakerPhoneOn back.
     */
    static int oldAudioMode; //store audio mode
    static int oldRingerMode;
    static boolean isSpeakerPhoneOn;

    private String mHost = "";
    private int mPort = 0;
    /**
     * Recognition timeout in milliseconds, five seconds by default, replaced by setTimeout.
     */
    private int mTimeout = 5000;
    private int mRecordSpeechInterval = 20;  // in msec
    private int mSendSpeechInterval = 100;   // in msec
    private int mRecognitionInterval = 20;   // in msec

    private String mApiKey = "unknown";     //Deprecated
    private String mAppID = "unknown";
    private String mAppKey = "unknown";
    private String mLanguage = Language.LANGUAGE_KO;
    private String mEncoding = Encoding.SPEECH_RAW;
    private String mService = "DICTATION";
    private String mUUID = "unknown";
    /**
     * Device hardware name and OS release, read from Build when the instance is constructed.
     */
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
    /**
     * Holds the voice activity detection switch as the text "true" or "false"; setVAD and
     * setReserve10 both write it, so whichever runs later wins.
     */
    private String mReserve10 = "false";

    private String mKakaoAK = "";
    private String mKA = "";
    /**
     * Authentication mode; setKAheader sets it to 1, and setAuthType can set any value.
     */
    private int mAuthType = 0;
    private String mWakeUpWord = "";

    private int mRecordingFlag = 0;
    private String mRecordingPath = "";

    private int mEncryptTextFlag = 0;
    private String mNBest = "nbest";
    /**
     * Sample rate in Hz; setSampleRate updates this and the reader manager together so the two
     * stay in step.
     */
    private int mSampleRate = 16000;
    private int mNBestConfCut = 0;

    private SpeechRecognizer.Listener mListener = null;

    private SpeechReaderManager mSpeechReaderManager = new SpeechReaderManager();
    /**
     * Audio source chosen by getInstance and handed to the reader manager.
     */
    private SpeechReader mSpeechReader = null;

    private SpeechEventHandler mSpeechEventHandler;

    /**
     * Set only by the three-argument getInstance; the other overloads leave an earlier value in
     * place.
     */
    private PipedStreamContainer mPipedStreamContainer = null;

    /**
     * Constructor
     */
    private SpeechRecognizer() {
        // The constructor assigns a fresh manager and attaches the listener to it; this is the
        // manager every later call uses. The adapter turns a start into onReady, each buffer into
        // addSpeech, an error into handleOnError and an amplitude into an energy event.
        mSpeechReaderManager = new SpeechReaderManager();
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
            public void onError(int code) {
                // Cancels the reader manager and reports the code with a fixed message, calling
                // the listener on the thread that raised the error.
                handleOnError(code, "failed AudioRecorder");
                Log.d(TAG, "onError : " + code);
            }

            @Override
            public void onAmplitudeChanged(double amplitude) {
                // The cast truncates toward zero, so an amplitude of 37.9 is reported as energy
                // 37.
                int amp = (int) amplitude;
                handleOnEnergyChanged(amp);
            }
        });

        // A Handler built with no Looper argument binds to the Looper of the thread running this
        // constructor, which is the thread of the first getInstance call; that thread must have a
        // Looper or construction throws.
        mSpeechEventHandler = new SpeechEventHandler();
    }

    /**
     * Initialize speech recognition library.
     * Call initializeLibrary() at the earliest possible point on your app.
     *
     * @param context the context associating with this instance
     */
    public static boolean initializeLibrary(Context context) {
        // Returns true when the library is already loaded or loads now, and false only when
        // LibraryLoader fails; a failed load is retried on the next call. A null context leaves
        // any earlier context in place.
        boolean ret = true;

        if (context != null) {
            mContextGet = context;
        }

        if (!isLibraryLoaded) {
            if (LibraryLoader.initializeLibrary() == true) {
                isLibraryLoaded = true;
            } else {
                ret = false;
            }

        }

        return ret;
    }

    /**
     * Finalize speech recognition library.
     * You should call finalizeLibrary() when your application stops.
     */
    public static void finalizeLibrary() {
        // Does nothing unless an instance exists and is running; then it stops the session and
        // blocks in join until native cleanup ends.
        if (mSavedSpeechRecognizer != null) {
            if (mSavedSpeechRecognizer.isRunning()) {
                mSavedSpeechRecognizer.stopListening();
                mSavedSpeechRecognizer.join();
            }
        }
    }

    /**
     * Get the singleton instance with default speech recorder.
     *
     * @return the singleton instance
     */
    public static SpeechRecognizer getInstance() {
        // The instance is created on first use only, but a new AndroidSpeechReader replaces the
        // audio source on every call and is handed to the manager.
        if (mSavedSpeechRecognizer == null) {
            mSavedSpeechRecognizer = new SpeechRecognizer();
        }
        mSavedSpeechRecognizer.mSpeechReader = new AndroidSpeechReader();
        mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(
                mSavedSpeechRecognizer.mSpeechReader);

        return mSavedSpeechRecognizer;
    }

    /**
     * Get the singleton instance with specified speech recorder.
     *
     * @param speechReader user defined speech recorder
     * @return the singleton instance
     */
    public static SpeechRecognizer getInstance(SpeechReader speechReader) {
        if (mSavedSpeechRecognizer == null) {
            mSavedSpeechRecognizer = new SpeechRecognizer();
        }
        // Replaces the reader on an existing instance as well; a stream container set earlier
        // stays in place.
        mSavedSpeechRecognizer.mSpeechReader = speechReader;
        mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(speechReader);

        return mSavedSpeechRecognizer;
    }

    /**
     * Get the singleton instance with specified speech recorder and stream
     *
     * @param speechReader a speech recorder
     * @param PSC a stream container
     * @return the singleton instance
     */
    public static SpeechRecognizer getInstance(SpeechReader speechReader,
                                               PipedStreamContainer PSC) {
        if (mSavedSpeechRecognizer == null) {
            mSavedSpeechRecognizer = new SpeechRecognizer();
        }
        mSavedSpeechRecognizer.mSpeechReader = speechReader;
        mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(speechReader);
        mSavedSpeechRecognizer.mPipedStreamContainer = PSC;

        return mSavedSpeechRecognizer;
    }

    /**
     * Set the hostname and tcp port number of the server.
     *
     * @param host the host name or IPv4 address
     * @param port the tcp port number
     */
    public void setServer(String host, int port) {
        mHost = host;
        mPort = port;
    }


    /**
     * Set the listener of speech recognition result events.
     *
     * @param listener the listener
     */
    public void setListener(SpeechRecognizer.Listener listener) {
        mListener = listener;
    }

    /**
     * Set the service. Known aliases are mapped to their service name,
     * any other name is used as given.
     *
     * @param serviceName the service name
     */
    public void setService(String serviceName) {
        // Aliases collapse to one name: "SEARCH" and "SERVICE_WEB" both become "WEB", and "COMBI"
        // becomes "DOUBLEDICTATION". An unknown name such as "FOO" is stored unchanged, and a null
        // name throws NullPointerException because a String switch calls hashCode.
        switch (serviceName) {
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
                mService = serviceName;
                break;
        }
    }

    /**
     * Set the language code: ko_KR, en_US, ja_JP
     *
     * @param language the language code
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setUserDict(String dict) {
        mUserDict = dict;
    }


    /**
     * Set the unique id for user
     *
     * @param uuid the unique id
     */
    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    /**
     * Set the app key
     *
     * @param appKey the app key
     */
    public void setAPPKey(String appKey) {
        mKakaoAK = appKey;
    }

    /**
     * Set the API key
     *
     * @param apiKey a key value
     */
    @Deprecated
    public void setAPIKey(String apiKey) {

        mApiKey = apiKey;
    }

    public void setKAheader(String kaHeader) {
        mKA = kaHeader;
        // Supplying this header switches the auth mode to 1; a later setAuthType call overrides
        // it.
        setAuthType(1);
    }

    public void setAuthType(int token) {
        mAuthType = token;
    }

    /**
     * Set the recognition timeout
     *
     * @param msec timeout value
     */
    public void setTimeout(int msec) {
        mTimeout = msec;
    }

    public void setPingpongDictPath(String path) {
        mPingpongDictPath = path;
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

    public void setmWakeUpWord(String wuw) {
        mWakeUpWord = wuw;
    }

    public void setPingpongConfPath(String path) {
        mPingpongConfPath = path;
    }

    public void setPingpongConfFlag(int flag) {
        mPingpongConfFlag = flag;
    }

    public void setRecordingPath(String path) {

        // mkdirs creates any missing parent directories too; if it fails the error is only logged
        // and the path is stored anyway.
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e(TAG, "setRecordingPath() - create directory failed");
            }
        }

        mRecordingPath = path;
    }

    public void setVAD(boolean flag) {
        if (flag) {
            mReserve10 = "true";
        } else {
            mReserve10 = "false";
        }
    }

    public void setRecordingFlag(int flag) {
        mRecordingFlag = flag;
    }

    public void setEncryptTextFlag(int flag) {
        mEncryptTextFlag = flag;
    }

    public void setNBest(String nBest) {
        this.mNBest = nBest;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
        mSpeechReaderManager.setSamplingRate(sampleRate);
    }

    public void setNBestConfCut(int confCut) {
        this.mNBestConfCut = confCut;
    }

    /**
     * Set the recording interval for the audio
     *
     * @param msec recording interval
     */
    public void setRecordSpeechInterval(int msec) {
        mRecordSpeechInterval = msec;
    }

    /**
     * Set the sending interval for the audio
     *
     * @param msec sending interval
     */
    public void setSendSpeechInterval(int msec) {
        mSendSpeechInterval = msec;
    }

    /**
     * Set the recognition interval for the audio
     *
     * @param msec recognition interval
     */
    public void setRecognitionInterval(int msec) {
        mRecognitionInterval = msec;
    }

    /**
     * check bluetooth(based on conditions)
     */
    public void checkBluetoothAndInit() {
        // current bluetooth states
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter returns null on devices without Bluetooth, and then audio routing is
        // left untouched.
        if (mBluetoothAdapter == null) { // Device does not support Bluetooth

            Log.e(TAG, "no bluetooth supported");

        } else {    // has bluetooth

            if (mBluetoothAdapter.isEnabled()) {
                //bluetooth is enabled

                AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
                // Saved before any change, so releaseBluetooth can restore the speakerphone state
                // found here.
                oldAudioMode = am.getMode();// Save the original value
                oldRingerMode = am.getRingerMode();
                isSpeakerPhoneOn = am.isSpeakerphoneOn();

                // Turns the speakerphone off and routes audio over the Bluetooth SCO link for the
                // session.
                am.setSpeakerphoneOn(false);
                am.setBluetoothScoOn(true);
                am.startBluetoothSco();
            } else {
                //bluetooth is disabled

                AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
                // With Bluetooth disabled, audio goes back to normal mode and any SCO link is
                // stopped.
                am.setMode(AudioManager.MODE_NORMAL);
                am.stopBluetoothSco();
                am.setBluetoothScoOn(false);
            }
        }
    }

    /**
     * release bluetooth
     */
    public void releaseBluetooth() {
        // current bluetooth states
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) { // Device does not support Bluetooth

            Log.e(TAG, "no bluetooth supported");

        } else {    // has bluetooth

            if (mBluetoothAdapter.isEnabled()) {
                //bluetooth is enabled

                AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
                // Restores the speakerphone from the value saved by checkBluetoothAndInit; if that
                // method never ran with Bluetooth enabled, the static default false is used.
                am.setSpeakerphoneOn(isSpeakerPhoneOn);
                am.setBluetoothScoOn(false);
                am.stopBluetoothSco();
            } else {
                //bluetooth is disabled

                AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_NORMAL);
                am.stopBluetoothSco();
                am.setBluetoothScoOn(false);
            }
        }
    }

    /**
     * Start listening.
     *
     * @return true if it invokes recording successfully
     */
    public boolean startListening() {

        boolean ret = false;

        try {
            if (mContextGet.getPackageManager()
                    .getPackageInfo(mContextGet.getPackageName(), 0) != null) {
            }

            // The host app's own PackageInfo is handed to native startup; a NameNotFoundException
            // from this lookup is logged and the method returns false.
            PackageInfo packInfo = mContextGet.getPackageManager()
                    .getPackageInfo(mContextGet.getPackageName(), 0);

            ret = startListeningJNI(packInfo);

            if (ret == true) {
                // Recording starts only after native startup succeeds; the manager's onStart then
                // reports onReady to the listener.
                mSpeechReaderManager.start();
            } else {
                Log.e(TAG, "startListening() - startListeningJNI: false");
            }
        } catch (PackageManager.NameNotFoundException ne) {
            Log.e(TAG, "startListening() - NameNotFoundException");
        }

        return ret;
    }

    /**
     * Stop listening.
     * The result will be delivered to listener after recognition.
     *
     * @return true, if it suceeds
     */
    public boolean stopListening() {

        // Returns the native result at once; final results arrive later through the listener.
        boolean ret = stopListeningJNI();

        return ret;
    }

    /**
     * Cancel current listening session.
     *
     * @return true, if it suceeds
     */
    public boolean cancel() {

        boolean ret = cancelJNI();

        return ret;
    }

    /**
     * Wait until the listening thread finishes resource cleanup.
     */
    public void join() {
        // Blocks the caller until the native listening thread has cleaned up; finalizeLibrary
        // calls it right after stopListening.
        joinJNI();
    }

    /**
     * Check if the listening is running or not.
     *
     * @return true, if running
     */
    public boolean isRunning() {
        return isRunningJNI();
    }

    /**
     * Sent and received data sizes for the current session, read from native code.
     */
    public int getSentDataSizeSession() {
        return getSentDataSizeSessionJNI();
    }

    public int getRecvDataSizeSession() {
        return getRecvDataSizeSessionJNI();
    }

    /**
     * Listener of speech recognizition events.
     */
    public interface Listener {
        /**
         * onEnergyChanged, onPartialResult and onFinalResultConf run on the handler's thread;
         * onReady, onInactive, onBeginPointDetect, onEndPointDetect, onFinalResult and onError run
         * on whichever thread raised the event.
         */
        void onReady();
        void onInactive();
        void onBeginPointDetect();
        void onEnergyChanged(int energy);
        void onPartialResult(String result);
        void onEndPointDetect();
        void onFinalResult(String[] results);
        void onFinalResultConf(String[] results, int[] conf);
        void onError(int code, String msg);
    }

    /**
     * Get the client version string.
     *
     * @return the version string
     */
    public static native String getVersion();

    /**
     * Get the unique session id
     *
     */
    public static native String getSessionID();

    private native boolean startListeningJNI(PackageInfo packInfo);

    private native boolean stopListeningJNI();

    private native boolean cancelJNI();

    private native void joinJNI();

    private native boolean isRunningJNI();

    /**
     * Receives each recorded buffer from the reader manager's onRecord.
     */
    private native int addSpeech(short[] buffer);

    private native int getSentDataSizeSessionJNI();

    private native int getRecvDataSizeSessionJNI();

    /* Callback */
    private void handleOnInactive() {
        // Stops recording before telling the listener the session went inactive.
        if (mSpeechReaderManager != null) {
            mSpeechReaderManager.stop();
        }

        if (mListener != null) {
            mListener.onInactive();
        }
    }

    private void handleOnReady() {
        // don't need to handle this event

        // onReady is delivered when the speech reader manager starts
    }

    private void handleOnBeginPointDetect() {
        if (mListener != null) {
            mListener.onBeginPointDetect();
        }
    }

    /**
     * Posts rather than calls so the listener runs on the handler's thread; nothing is posted
     * while no listener is set.
     */
    private void handleOnEnergyChanged(int energy) {
        // handle event to run callback on the handler's thread
        if (mListener != null) {
            mSpeechEventHandler.sendMessage(
                    mSpeechEventHandler.obtainMessage(EVENT_ENERGY, energy));
        }
    }

    private void handleOnPartialResult(String result) {
        if (mListener != null) {
            mSpeechEventHandler.sendMessage(
                    mSpeechEventHandler.obtainMessage(EVENT_PARTIAL, result));
        }
    }

    private void handleOnEndPointDetect() {
        // Stops recording once the end point is found, before the listener hears of it.
        if (mSpeechReaderManager != null) {
            mSpeechReaderManager.stop();
        }

        if (mListener != null) {
            mListener.onEndPointDetect();
        }
    }

    /**
     * Calls the listener directly on the current thread, unlike the confidence variant below,
     * which goes through the handler.
     */
    private void handleOnFinalResult(String[] results) {
        if (mListener != null) {
            mListener.onFinalResult(results);
        }
    }

    private void handleOnFinalResultConf(String[] results, int[] conf) {
        // The wrapper is built even without a listener, but it is only posted when one is set.
        FinalResultConf resultconf = new FinalResultConf();
        resultconf.texts = results;
        resultconf.intAryConf = conf;

        if (mListener != null) {
            mSpeechEventHandler.sendMessage(
                    mSpeechEventHandler.obtainMessage(EVENT_FINAL, resultconf));
        }
    }

    private void handleOnError(int error, String msg) {
        // Cancels rather than stops the reader manager before reporting the error.
        if (mSpeechReaderManager != null) {
            mSpeechReaderManager.cancel();
        }

        if (mListener != null) {
            mListener.onError(error, msg);
        }
    }

    public void sendSpeechLogging() {
        sendSpeechLoggingJNI();
    }

    private void handleEventEnergy(int energy) {
        // runs on the handler's thread

        SpeechRecognizer.Listener listener = mListener;
        if (listener != null) {
            listener.onEnergyChanged(energy);
        }
    }

    private void handleEventPartial(String result) {
        SpeechRecognizer.Listener listener = mListener;
        if (listener != null) {
            listener.onPartialResult(result);
        }
    }

    private void handleEventFinal(FinalResultConf resultconf) {
        // Unpacks the pair built by handleOnFinalResultConf and hands both arrays to
        // onFinalResultConf together.
        String[] results = resultconf.texts;
        int[] conf = resultconf.intAryConf;
        SpeechRecognizer.Listener listener = mListener;
        if (listener != null) {
            listener.onFinalResultConf(results, conf);
        }
    }

    private native void sendSpeechLoggingJNI();
}
