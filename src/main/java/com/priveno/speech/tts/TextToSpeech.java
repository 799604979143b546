// Native TTS engine stand-in: the JNI methods below have plain Java bodies (no engine ships
// here): a request never starts, nothing runs, nothing is sent or received.
package com.priveno.speech.tts;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.priveno.speech.util.LibraryLoader;

public class TextToSpeech {

	private static final String TAG = "TextToSpeech"; 
	private static boolean isLibraryLoaded = false;

	/**
	 * Shared instance created on the first getInstance call; finalizeLibrary cancels it only if it
	 * exists and is running.
	 */
	private static TextToSpeech mSavedTextToSpeech = null;
	/**
	 * Set only by initializeLibrary with a non-null context; playTTS and checkBluetoothAndInit
	 * dereference it, so initializeLibrary must run with a context before them.
	 */
	private static Context mContextGet;

	/**
	 * Assigned here and never reassigned, so the null checks on it below always pass; its thread
	 * drives playback for this instance.
	 */
	private SpeechWriterManager mSpeechWriterManager = new SpeechWriterManager();

	private String mHost = "";
	private int mPort = 0;
	private int mTimeout = 5000; // 5 초 디폴트
	private String mApiKey = "unknown";
	private String mAppID = "unknown";
	private String mAppKey = "unknown";
	private String mKakaoAK = "";
	private String mKA = "";
	private String mLanguage = Language.LANGUAGE_KO;
	private String mEncoding = Encoding.SPEECH_SPEEX;
	private String mService = "TTS";
	private String mUUID = "unknown";
	private String mModel = Build.HARDWARE;
	private String mOS = "Android" + "-" + Build.VERSION.RELEASE;

	private String mSpeechText = "";
	private String mSpeechVoice = SpeechVoice.WOMAN_READ_CALM;
	private double mSpeechSpeed = 1.0;
	private double mSpeechVolume = -1;
	private String mSpeechStyle = "READ";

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

	private int mEncryptTextFlag = 0;
	private int mPronMethod = 0;
	private String mAveoConfPath = "";

	private Listener mListener = null;
	private SpeechWriter mSpeechWriter;

	/**
	 * Starts at 0 and becomes 1 once setKAheader is called; no shown code sets it back.
	 */
	private int mAuthType = 0;

	/**
	 * Constant holders such as Language, SpeechVoice and Encoding are inner classes used only for
	 * their static final strings; mLanguage, mSpeechVoice and mEncoding take their defaults from
	 * them.
	 */
	public class Language {
		public static final String LANGUAGE_KO = "ko_KR";
		public static final String LANGUAGE_EN = "en_US";
	}

	public class SpeechMode {
		public static final String NEWTONE_TALK_US = "TTS_US";
		public static final String NEWTONE_TALK_HTS = "TTS_HTS";
		public static final String EMBEDDED = "ETTS";
	}

	public class SpeechVoice {
		public static final String MAN_READ_CALM = "MAN_READ_CALM";
		public static final String MAN_DIALOG_BRIGHT = "MAN_DIALOG_BRIGHT";
		public static final String WOMAN_READ_CALM = "WOMAN_READ_CALM";
		public static final String WOMAN_DIALOG_BRIGHT = "WOMAN_DIALOG_BRIGHT";
	}

	public class Encoding {
		public static final String SPEECH_SPEEX = "SPEEX";
		public static final String SPEECH_VORBIS = "VORBIS";
	}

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
	}

	public class Server {
		public static final String DEFAULT_HOST = "websrch.voice.example";
		public static final String NEWS_HOST = "v2.voice.example";
		public static final String DEV_HOST = "asrtest4.voice.example";
		public static final int DEFAULT_PORT = 30000;
	}

	public interface Listener {
		public void onInactive();
		public void onError(int errorCode, String msg);
	}

	/**
	 * A null context keeps the previously stored one. Loading is retried on each call until
	 * LibraryLoader reports success once; after that the cached true is returned without
	 * reloading.
	 */
	public static boolean initializeLibrary(Context contextinput) {
		if(contextinput != null)
		mContextGet = contextinput;
		if (!isLibraryLoaded) {
			isLibraryLoaded = LibraryLoader.initializeLibrary();
		}
		return isLibraryLoaded;
	}

	public static void finalizeLibrary() {
		if (mSavedTextToSpeech != null && mSavedTextToSpeech.isRunning()) {
			mSavedTextToSpeech.cancel();
			mSavedTextToSpeech.join();
		}
	}

	/**
	 * Every call, not just the first, installs a fresh AndroidSpeechWriter on the shared instance,
	 * so whichever getInstance overload ran last decides where audio goes.
	 */
	public static TextToSpeech getInstance() {
		if (mSavedTextToSpeech == null) {
			mSavedTextToSpeech = new TextToSpeech();
		}

		mSavedTextToSpeech.mSpeechWriterManager.setAudioWriter(new AndroidSpeechWriter());
		return mSavedTextToSpeech;
	}

	/**
	 * Replaces the shared instance's writer with the one given; with null, the playback thread
	 * skips initialization, writes and finalization.
	 */
	public static TextToSpeech getInstance(SpeechWriter speechWriter) {
		if (mSavedTextToSpeech == null) {
			mSavedTextToSpeech = new TextToSpeech();
		}

		mSavedTextToSpeech.mSpeechWriterManager.setAudioWriter(speechWriter);
		return mSavedTextToSpeech;
	}

	public void setServer(String server, int port) {
		mHost = server;
		mPort = port;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void setService(String service) {
		mService = service;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public void setUUID(String uuid) {
		mUUID = uuid;
	}

	public void setTimeout(int msec) {
		mTimeout = msec;
	}

	public void setSpeechText(String text) {
		mSpeechText = text;
	}

	public void setSpeechVoice(String voiceID) {
		mSpeechVoice = voiceID;
	}

	public void setSpeechSpeed(double speed) {
		mSpeechSpeed = speed;
	}

	public void setSpeechVolume(double volume) {

	}

	public void setSpeechStyle(String style) {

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

	@Deprecated
	public void setAPIKey(String apiKey) {
		mApiKey = apiKey;
	}

	public void setAPPKey(String appKey) {
		mKakaoAK = appKey;
	}

	/**
	 * Besides storing the header, switches mAuthType to 1.
	 */
	public void setKAheader(String KAheader) {
		mKA = KAheader;
		setAuthType(1);
	}

	private void setAuthType(int flag) {
		mAuthType = flag;
	}

	public void setEncryptTextFlag(int encryptTextFlag) {
		mEncryptTextFlag = encryptTextFlag;
	}

	public void setPronMethod(int prontMethod) {
		mPronMethod = prontMethod;
	}

	public void setAveoConfPath(String aveoConfPath) {
		mAveoConfPath = aveoConfPath;
	}

	/**
	 * From API 23 up, with a Bluetooth adapter present, audio routing depends on whether the
	 * adapter is enabled. If enabled, audio is routed to SCO in call mode with the speakerphone
	 * off; if disabled, the mode returns to normal and SCO is stopped. Below API 23, or without an
	 * adapter, nothing changes.
	 */
	public void checkBluetoothAndInit()
	{
		// Bluetooth 연결 확인
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
		if(Build.VERSION.SDK_INT >= 23 )
		{
			//Bluetooth 지원 확인
			if (mBluetoothAdapter == null) 
			{
				Log.d(TAG,"no bluetooth supported");
			}else
			{
				// Bluetooth가 사용 가능하면.
				if(mBluetoothAdapter.isEnabled())
				{
					AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
					am.setSpeakerphoneOn(false);
					am.setBluetoothScoOn(true);
					am.startBluetoothSco();
					am.setMode(AudioManager.MODE_IN_CALL);
				}
				else
				{
					AudioManager am = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
					am.setMode(AudioManager.MODE_NORMAL);
					am.stopBluetoothSco();
					am.setBluetoothScoOn(false);
				}
			}

		}
	}

	/**
	 * Refuses to start while isRunning is true. The package info is looked up twice, the first
	 * time only for logging, and handed to makeTTSDataJNI, whose result is returned. A
	 * NameNotFoundException or a running session gives false.
	 */
	public boolean playTTS() {
		if (!isRunning()) {
			Log.d(TAG, " in makeTTSData()");
			try {
				PackageInfo packInfo;
				if( mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0) != null)
				{
					Log.d(TAG, "playTTS() - mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName()) ");
				}
				packInfo = mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0);
				if (makeTTSDataJNI(packInfo)) {
					Log.d(TAG, " makeTTSDataJNI() true");
					return true;
				} else {
					Log.d(TAG, " makeTTSDataJNI() false");
					return false;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, "playTTS() - NameNotFoundException");
			}
			Log.d(TAG, " makeTTSDataJNI() false");
		}

		return false;
	}

	/**
	 * Stops the playback thread first, which blocks for about 100 ms plus up to 100 ms of join,
	 * then returns cancelJNI's result.
	 */
	public boolean cancel() {
		Log.d(TAG, "TextToSpeech.cancel()");
		if (mSpeechWriterManager != null) {
			mSpeechWriterManager.stop();
		}
		return cancelJNI();
	}
	
	/**
	 * Waits up to 100 ms for the playback thread and drops its reference, then calls joinJNI.
	 */
	public void join(){
		if(mSpeechWriterManager!=null){
			mSpeechWriterManager.join();
		}
		joinJNI();
	}

	/**
	 * True if either the engine side or the playback thread's mRunFlag reports running; mRunFlag
	 * stays true from start until stop runs or the thread exits.
	 */
	public boolean isRunning() {
		if(mSpeechWriterManager != null) {
			return isRunningJNI() || mSpeechWriterManager.isRunning();	
		}

		return isRunningJNI();
	}

	public int getSentDataSizeSession() {
		return getSentDataSizeSessionJNI();
	}

	public int getRecvDataSizeSession() {
		return getRecvDataSizeSessionJNI();
	}

	public static String getVersion() { return "stand-in"; }
	public static String getSessionID() { return ""; }
	/**
	 * These return fixed values. isRunningJNI gives false, so isRunning reduces to the playback
	 * flag, and makeTTSDataJNI gives false, so playTTS returns false on every path.
	 */
	private boolean isRunningJNI() { return false; }
	private boolean makeTTSDataJNI(PackageInfo packInfo) { return false; }
	private boolean cancelJNI() { return false; }
	private void joinJNI() { }
	private int getSentDataSizeSessionJNI() { return 0; }
	private int getRecvDataSizeSessionJNI() { return 0; }
	
	//-----------------------------------------------------------------------//
	//--- Native로부터 callback되는 callback function들에 대한 처리 부분  ---//
	//-----------------------------------------------------------------------//

	private void handleOnInactive() {
		// onInactive fires only after the playback thread has been joined and the queue has
		// drained or the playback thread has stopped. The join waits at most 100 ms, and the loop
		// below polls every 100 ms while the playback thread is running.
		if(mSpeechWriterManager!=null){
			mSpeechWriterManager.join();
		}
		
		// This pause runs even when playback has already ended, so onInactive comes at least 100
		// ms after the join.
		try {
			Thread.sleep(100);
		} catch(Exception e) {
			Log.e(TAG, "exception : " + e);
		}
		
		// Exits as soon as either the playback thread stops or the queue is empty, so a thread
		// still writing its final silence does not hold up onInactive.
		while(mSpeechWriterManager.isRunning() && !mSpeechWriterManager.isBufferEmpty()) {
			try {
				Thread.sleep(100);
			} catch(Exception e) {
				Log.e(TAG, "exception : " + e);
			}
		}

		if (mListener != null) {
			mListener.onInactive();
		} 
	}

	/**
	 * Starts the playback thread before any audio arrives, so it idles in 20 ms sleeps until
	 * handleOnSpeech queues blocks; ignored when a thread already exists.
	 */
	private void handleOnReady() {
		mSpeechWriterManager.start();
		if (mListener != null) {

		} 
	}

	/**
	 * The whole array is queued as the same reference regardless of intDataSize, so the producer
	 * must not reuse it; null data throws in addSpeech's length log.
	 */
	private void handleOnSpeech(short[] data, int intDataSize) { 

		if (mSpeechWriterManager != null) {
			mSpeechWriterManager.addSpeech(data);
		}

		if (mListener != null) {

		} 
	}

	/**
	 * Lets the playback thread exit once the queue is drained, after which it writes trailing
	 * silence and calls doFinalize.
	 */
	private void handleOnSpeechEnd() {
		if (mSpeechWriterManager != null) {
			mSpeechWriterManager.setIsSpeechEnd(true);
		}

		if (mListener != null) {

		} 
	}

	private void handleOnTTSFileLocation(String datalocation) {
		if (mListener != null) {

		} 
	}

	/**
	 * Playback is stopped rather than drained. stop ends the loop, and because stop has cleared
	 * mThread, the exiting thread clears the queue. The join then finds no thread to wait for, and
	 * the listener hears the code afterward.
	 */
	private void handleOnError(int code, String message) {  
		if (mSpeechWriterManager != null) {
			mSpeechWriterManager.stop();
			mSpeechWriterManager.join();
		}
		
		if (mListener != null) {
			mListener.onError(code, message);
		} 
	}

}
