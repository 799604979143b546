/*
 * Wraps a single shared speech-synthesis client. The setters only store settings in fields, and
 * playTTS pushes all of them to the client, along with an app key read from manifest metadata and
 * a header built from system info and the current phase. The instance is created lazily with
 * double-checked locking and keeps the application context rather than an activity. Client
 * inactivity and errors are forwarded to the optional Listener, and errors also release audio
 * focus.
 */
package net.daum.mf.tts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.priveno.speech.tts.TextToSpeech;
import com.kakao.common.KakaoContextService;
import com.kakao.common.PhaseInfo;
import com.kakao.util.helper.SystemInfo;
import com.kakao.util.helper.Utility;

import net.daum.mf.common.PermissionUtils;

public class MobileVoiceSynthLibrary extends Activity {

	private static final String TAG = "MobileVoiceSynthLibrary";
	/**
	 * Volatile is needed for the double-checked locking in getInstance, so that other threads see
	 * a fully built instance.
	 */
	private static volatile MobileVoiceSynthLibrary instance = null;
	AudioManager.OnAudioFocusChangeListener afChangeListener;
	private Context appContext;
	private TextToSpeech client;

	public interface Listener {
		public void onInactive();

		public void onError(int errorCode, String errorMsg);
	}

	private Listener mListener = null;
	private boolean initialized = false;

	private String appKey = "";
	private String mSpeechServer = "voice.example";// default server
	private int mSpeechPort = 30000;
	private double mSpeechSpeed = 1.1;
	private String mSpeechVoice = "WOMAN_READ_CALM";
	private String mServiceMode = "TTS_US";
	private String mSpeechText;

	/**
	 * initializeLibrary runs first, so a null context raises IllegalArgumentException before
	 * getApplicationContext is reached.
	 */
	private MobileVoiceSynthLibrary(Context context) {
		initializeLibrary(context);
		if (context instanceof Application) {
			appContext = context;
		} else {

			appContext = context.getApplicationContext();
		}
			
		client = TextToSpeech.getInstance();
		client.setServer(mSpeechServer, mSpeechPort);

		client.setService(mServiceMode);
		client.setListener(new TextToSpeech.Listener() {

			@Override
			public void onInactive() {
				if (mListener != null)
					mListener.onInactive();
				Log.d("TtsDebug", "onInactive");
				
			}

			@Override
			public void onError(int rescode, String err) {
				// Audio focus held under afChangeListener is released whenever the client reports
				// an error.
				AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
				am.abandonAudioFocus(afChangeListener);
				if (mListener != null)
					mListener.onError(rescode, err);
				
			}

		});
	}
	

	/**
	 * The context matters only on the first call; later calls return the existing instance and
	 * ignore it.
	 */
	public static MobileVoiceSynthLibrary getInstance(Context context) {

		if (instance == null) {
			synchronized (MobileVoiceSynthLibrary.class) {
				if (instance == null) {
					instance = new MobileVoiceSynthLibrary(context);
				}
			}
		}
		return instance;
	}

	/**
	 * If the INTERNET permission is missing, this returns false and leaves initialized false, so a
	 * later call runs the native initialization again. Once initialized, further calls return true
	 * without checking the context.
	 */
	public boolean initializeLibrary(Context context) throws IllegalArgumentException {

		if (!initialized) {

			// context should not be null
			if (context == null) {
				throw new IllegalArgumentException("context must not be null!");
			}

			// initialize internal library
			TextToSpeech.initializeLibrary(context);
			if (!PermissionUtils.checkMandatoryPermission(context, "android.permission.INTERNET")) {
				return false;
			}

			initialized = true;
		}
		return true;
	}

	/**
	 * Clearing the flag lets a later initializeLibrary call initialize the native library again.
	 */
	public void finalizeLibrary() {
		TextToSpeech.finalizeLibrary();
		initialized = false;
	}

	public void cancel() {

		client.cancel();
	}

	public boolean isRunning() {

		return client.isRunning();
	}

	/**
	 * Every stored setting is applied again before each play, so setter changes made after
	 * construction take effect here. The app key and header are rebuilt on every call.
	 */
	public boolean playTTS() {
		Context mContext = appContext;
		KakaoContextService.getInstance().initialize(mContext);
		PhaseInfo phaseInfo = KakaoContextService.getInstance().phaseInfo();
		String phase = phaseInfo.phase().name().toLowerCase();
		String KAheader = SystemInfo.getKAHeader() + " newtoneInHouseSdk/1.6.3" + " phase/" + phase;
		appKey = Utility.getMetadata(mContext, "com.kakao.sdk.AppKey");
		client.setAPPKey(appKey);
		client.setKAheader(KAheader);
		AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		client.setServer(mSpeechServer, mSpeechPort);
		client.setService(mServiceMode);
		client.setSpeechVoice(mSpeechVoice);
		client.setSpeechSpeed(mSpeechSpeed);
		client.setSpeechText(mSpeechText);

		return client.playTTS();

	}

	@Deprecated
	public void setAPIKey(String key) {

		client.setAPIKey(key);
	}

	/**
	 * Only updates the fields; the client receives the new server at the next playTTS.
	 */
	public void setServer(String server, int port) {

		mSpeechServer = server;
		mSpeechPort = port;

	}

	public void setService(String mode) {

		mServiceMode = mode;
	}

	public void setSpeechVoice(String voice) {

		mSpeechVoice = voice;
	}

	public void setSpeechSpeed(double speed) {

		mSpeechSpeed = speed;
	}

	/**
	 * The text is read when playTTS runs, not when this is called.
	 */
	public void setSpeechText(String text) {

		mSpeechText = text;

	}

	public TextToSpeech getClient() {
		return client;
	}

	public String getVersion() {

		return "1.6.3";
	}

	public boolean isInitialized() {

		return initialized;
	}

	public void setListener(Listener listener) {

		mListener = listener;
	}
}
