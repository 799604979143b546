/*
 * Runs a full-screen voice recognition screen on top of a recognition client, a surface-view
 * renderer and a suggestion list. A subclass fills the string and view-id maps in
 * onResourcesWillInitialize, which runs before the layout is set. onCreate then binds the views
 * and checks the device, and it builds the client's environment map. Each onResume starts a
 * recording, and each onPause cancels it. The client's delegate callbacks move the UI through its
 * recording, analyzing, success, suggestion and failure states. Final texts reach the subclass
 * through onRecognitionSuccess or onRecognitionFailed. The music stream is muted while recording
 * and unmuted when recording finishes or is cancelled.
 */
package net.daum.mf.asr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.util.helper.SystemInfo;
import com.kakao.util.helper.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.daum.mf.asr.impl.SpecialSearchRenderer;

public class VoiceRecoBaseActivity extends Activity implements OnClickListener, ASRDelegate {
    /**
     * Intent extra keys a caller can set; this constant's own value is used as the key under which
     * the server address is read in initialize.
     */
    public static final String EXTRA_SERVER = "websrch.voice.search.daum.net";
    public static final String EXTRA_HOME_BUTTON = "home_button";

    /**
     * 스피치가드 표시 변경 (intent.putExtra("speech_guide", "카드번호를 말해주세요."))
     */
    public static final String EXTRA_SPEECH_GUIDE = "speech_guide";


    /**
     * 더 이상 사용하지 않는다.
     * 앱 매니페스트에 발급 받은 Api Key를 설정해야 한다.
     */
    @Deprecated
    public static final String EXTRA_API_KEY = "api_key";

    /**
     * 서비스 타입을 설정 할 수 있음(기본 값은 WEB)
     */
    public static final String EXTRA_SERVICE_TYPE = "service_type";

    // 추천 결과 목록 사용 여부
    public static final String EXTRA_IS_SUGGEST_USE = "suggest";
    /**
     * Optional intent extras read in initialize: when non-empty, each one is copied into the
     * recognizer environment or into the client itself.
     */
    public static final String EXTRA_USER_DICTIONARY = "user_dictionary";
    public static final String EXTRA_PINGPONG_CONF_PATH = "pingpong_conf_path";
    public static final String EXTRA_UI_TYPE = "ui_type";
    public static final String EXTRA_RECORDING_PATH = "recording_path";
    /**
     * The constant's value is the intent key from which the language string is read and passed to
     * the client's setLang.
     */
    public static final String EXTRA_LANGUAGE = "ko_KR";

    private static String TAG = "VoiceRecoBaseActivity";

    // for external resource id mapping
    protected enum RES_VIEWID {
        /**
         * Keys a subclass maps to its own layout and view ids through putViewId; any key left
         * unmapped resolves to 0 in getViewId.
         */
        VIEW_VOICE_RECO_ACTIVITY,
        VIEW_SUGGEST_LIST_ITEM,
        BUTTON_TOP_CLOSE,
        BUTTON_RETRY,
        BUTTON_VOICE_START,
        LAYOUT_MAIN,
        LAYOUT_SUGGEST_LANDSCAPE,
        LAYOUT_TOP,
        LISTVIEW_SUGGEST_PORTRAIT,
        LISTVIEW_SUGGEST_LANDSCAPE,
        PROGRESSBAR_ANALYSIS,
        TEXTVIEW_MESSAGE,
        TEXTVIEW_SUGGEST,
        TEXTVIEW_TIP,
        TEXTVIEW_INTERMEDIATE_MESSAGE,
        CANVAS_SURFACE_VIEW,
    }

    /**
     * Keys a subclass maps to display strings through putString; lookups of unmapped keys return
     * null, which the UI code passes straight to setText or Toast checks.
     */
    protected enum RES_STRINGS {
        PLEASE_SPEAK,
        THIS_DEVICE_MAY_BE_NOT_SUPPORTED,
        SELECT_THAT_YOU_SPEAK_FROM_SUGGEST,
        RETRY_SPEAKING_WITH_TOUCH_BUTTON,
        PLEASE_SPEAK_NATURAL,
        TOUCH_BUTTON_TO_USE_RESULT_INSTANTLY,
        SORRY_RECOGNITION_FAILED,
        RETRY_AFTER_A_WHILE,
        NETWORK_IS_UNSTABLE,
    }

    /**
     * Release strings on which setupView locks the screen to its current orientation.
     */
    private static final String[] canvasSurfaceViewExceptionVersionList = {"4.3"};

    /**
     * Substring match against the OS release string, so a release of "4.3.1" also matches the
     * "4.3" entry; stops at the first hit.
     */
    private static boolean isCanvasSurfaceViewExceptionVersionList() {
        boolean result = false;
        for (String version : canvasSurfaceViewExceptionVersionList) {
            if (Build.VERSION.RELEASE.contains(version)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Result codes returned by startVoiceSearch; STARTING_NETWORK_DISCONNECTED is never returned
     * by the code here.
     */
    public static final int STARTING_SUCCESS = 0;
    public static final int STARTING_NETWORK_DISCONNECTED = 1;
    public static final int STARTING_ALREADY_STARTED = 2;
    public static final int STARTING_UNINITIALIZED = 3;

    /**
     * UI type passed to the renderer, set in setupView and defaulting to "DEFAULT";
     * processRecognitionSuccess runs the spark animation only when it equals "SPARK".
     */
    private String recogUIType;


    // 추천 결과 목록 사용 여부 설정
    private void set_useSuggestResultsDialog() {

        // Absent extra counts as false, so suggestion lists appear only when a caller opts in.
        boolean isUse = getIntent().getBooleanExtra(EXTRA_IS_SUGGEST_USE, false);
        if (isUse) {
            useSuggestResultsDialog = true;
        } else {
            useSuggestResultsDialog = false;
        }
    }


    /**
     * The flag below decides whether unmarked final results go to the suggestion list instead of
     * straight to success.
     */
    private CanvasSurfaceView mCanvasSurfaceView;
    protected boolean useSuggestResultsDialog = false;
    private ASR mAsr;
    private SpecialSearchRenderer mSpecialSearchRenderer;
    /**
     * Buffer of recent audio levels above the noise floor; audioLevel averages it every fourth
     * accepted sample and cancelVoiceSearch empties it.
     */
    private List<Float> mVolumes = new ArrayList<Float>();
    private View mRetryButton;
    private View mCloseButton;
    private View mVoiceButton;
    private ProgressBar mProgressBar;
    private TextView mMessageView;
    private TextView mIntermediateMessageView;
    private TextView mTipView;

    /**
     * A single adapter backs both the portrait and landscape lists, so its text gravity applies to
     * whichever list is showing.
     */
    private ListView mSuggestListViewPortrait;
    private SuggestListAdapter mSuggestListAdapter;
    private LinearLayout mSuggestLandScapeLayout;

    private AudioManager audioManager;

    /**
     * Filled by subclasses before setContentView; onCreate, setupView and every later UI update
     * read from these two maps.
     */
    private Map<RES_STRINGS, String> stringsMap = new HashMap<RES_STRINGS, String>();
    private Map<RES_VIEWID, Integer> idsMap = new HashMap<RES_VIEWID, Integer>();



    protected Map<RES_STRINGS, String> getStringsMap() {
        return stringsMap;
    }

    protected Map<RES_VIEWID, Integer> getIdsMap() {
        return idsMap;
    }

    protected void putString(RES_STRINGS key, String value) {
        stringsMap.put(key, value);
    }

    protected void putViewId(RES_VIEWID key, int viewId) {
        idsMap.put(key, viewId);
    }

    /**
     * Returns 0 for an unmapped key; setContentView and findViewById then get 0 as the id.
     */
    private int getViewId(RES_VIEWID key) {
        Integer i = idsMap.get(key);
        return i == null ? 0 : i;
    }

    /**
     * Returns true only if every string key has a non-empty value and every view key a non-zero
     * id; it keeps checking after the first miss but the result is the same.
     */
    protected boolean isValidResourceMappings() {
        boolean valid = true;

        for (RES_STRINGS key : RES_STRINGS.values()) {
            String v = stringsMap.get(key);
            if (TextUtils.isEmpty(v)) {
                valid = false;
            }
        }

        for (RES_VIEWID key : RES_VIEWID.values()) {
            if (getViewId(key) == 0) {
                valid = false;
            }
        }

        return valid;
    }

    /**
     * 음성인식 클라이언트 초기화
     *
     * @param intent
     */
    private void initialize(Intent intent) {
        // Voicereco 라이브러리 초기화
        if (!MobileVoiceRecoLibrary.getInstance().isInitialized()) {
            // The library is set up once with the application context; onDestroy tears it down
            // again.
            MobileVoiceRecoLibrary.getInstance().initializeLibrary(this.getApplicationContext());
        }

        // Environment handed to initWithEnv; keys are added only when their source is present,
        // except kaHeader, serviceType and server_address, which are always put.
        HashMap<String, String> mapEnv = new HashMap<String, String>();

        // app key 설정
        String appKey = Utility.getMetadata(getApplicationContext(), "com.kakao.sdk.AppKey");

        // The API key comes from the application's manifest metadata, not from the deprecated
        // intent extra; it is omitted when missing.
        if (!TextUtils.isEmpty(appKey)) {
            mapEnv.put("apiKey", appKey);
        }

        // KA Header 설정
        SystemInfo.initialize(this.getApplicationContext());
        // SystemInfo must be initialized before getKAHeader is read.
        mapEnv.put("kaHeader", SystemInfo.getKAHeader());

        // 서비스 타입 추가 (default : WEB)
        String serviceType = getIntent().getStringExtra(EXTRA_SERVICE_TYPE);
        // Empty or missing service type falls back to "WEB".
        if (TextUtils.isEmpty(serviceType)) {
            serviceType = "WEB";
        }
        mapEnv.put("serviceType", serviceType);

        // user dictionary 설정
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_USER_DICTIONARY))) {
            mapEnv.put("userDictionary", getIntent().getStringExtra(EXTRA_USER_DICTIONARY));
        }

        // pingpong conf 설정
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_PINGPONG_CONF_PATH))) {
            // One configuration path fills two environment entries and turns on the wakeup flag
            // with "1".
            mapEnv.put("wakeupConfPath", getIntent().getStringExtra(EXTRA_PINGPONG_CONF_PATH));
            mapEnv.put("wakeupConfFlag", "1");
            mapEnv.put("isolationDicPath", getIntent().getStringExtra(EXTRA_PINGPONG_CONF_PATH));
        }


        // This local shadows the field; the field itself is filled separately in setupView, which
        // runs earlier in onCreate.
        String recogUIType = getIntent().getStringExtra(EXTRA_UI_TYPE);
        if (!TextUtils.isEmpty(recogUIType)) {
            mapEnv.put("UI", recogUIType);
            Log.d(TAG, "recogUIType at init : " + recogUIType);
        }

        // ASR 초기화
        mAsr = MobileVoiceRecoLibrary.getInstance().newASRClient();
        //recording file 저장 위해
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_RECORDING_PATH))) {
            // Recording to a file is enabled only when a path extra is given; the flag must
            // accompany the path.
            mAsr.setRecordingFlag(1);
            mAsr.setRecordingPath(getIntent().getStringExtra(EXTRA_RECORDING_PATH));
        }

        // The language string is read with EXTRA_LANGUAGE as the key and may be null if the caller
        // did not set it.
        mAsr.setLang(getIntent().getStringExtra(EXTRA_LANGUAGE));
        Log.d("jack", "with UI lang : " + getIntent().getStringExtra(EXTRA_LANGUAGE));


        // 서버 주소 설정
        mapEnv.put("server_address", getIntent().getStringExtra(EXTRA_SERVER));

        // Environment first, delegate second; after this call mAsr is non-null, which
        // startVoiceSearch relies on.
        mAsr.initWithEnv(mapEnv);
        mAsr.setASRDelegate(this);
    }

    /**
     * Hook for subclasses to call putString and putViewId; it runs before setContentView, so the
     * mappings must be complete by the time it returns.
     */
    protected void onResourcesWillInitialize() {
    }

    /**
     * Prefers the caller's speech_guide extra; otherwise falls back to the mapped PLEASE_SPEAK
     * string.
     */
    private String getSpeechGuideString() {
        String speechGuide = stringsMap.get(RES_STRINGS.PLEASE_SPEAK);
        String bundleGuide = getIntent().getStringExtra(EXTRA_SPEECH_GUIDE);
        if (!TextUtils.isEmpty(bundleGuide)) {
            speechGuide = bundleGuide;
        }

        return speechGuide;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else so the flag is fixed for the activity's lifetime.
        set_useSuggestResultsDialog();

        onResourcesWillInitialize();

        // Keeps the screen on while this activity is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Uses the subclass-mapped layout id; without a mapping this receives 0.
        setContentView(getViewId(RES_VIEWID.VIEW_VOICE_RECO_ACTIVITY));

        // View 설정
        if (!setupView()) {
            // setupView fails only when the canvas view is missing or of the wrong type; the
            // activity closes without creating a client.
            this.finish();
        } else {
            // 지원되는 디바이스인지
            if (!ASR.isSupportedDevice()) {
                // On unsupported devices the toast is shown only if the subclass mapped a message,
                // and the activity closes either way.
                String msg = stringsMap.get(RES_STRINGS.THIS_DEVICE_MAY_BE_NOT_SUPPORTED);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
                this.finish();
            } else {
                // The client is created only on this branch, so mAsr stays null whenever the
                // activity finishes early.
                mMessageView.setText(getSpeechGuideString());
                initialize(getIntent());
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layout is resized first, then the superclass handles the change.
        resizeLayout(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 오버레이 레이아웃 및 전체 레이아웃 사이즈 조정
     *
     * @param orientation
     */
    private void resizeLayout(int orientation) {
        // The layout and view lookups assume LAYOUT_MAIN sits in a FrameLayout and LAYOUT_TOP in a
        // LinearLayout, since the casts depend on those parent types.
        FrameLayout mainLayout = (FrameLayout) findViewById(getViewId(RES_VIEWID.LAYOUT_MAIN));
        FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

        FrameLayout topLayout = (FrameLayout) findViewById(getViewId(RES_VIEWID.LAYOUT_TOP));
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Tablets get fixed sizes in dp regardless of orientation: at density 2.0, 275 dp becomes
        // 550 px of top height and 312.5 dp becomes 625 px for the suggestion board.
        if (UIUtils.isTablet(this)) {
            FrameLayout.LayoutParams suggestLayoutParams = (FrameLayout.LayoutParams) mSuggestLandScapeLayout.getLayoutParams();
            mainLayoutParams.gravity = Gravity.BOTTOM;
            topLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 275, displayMetrics);
            suggestLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312.5f, displayMetrics);
            mSuggestListAdapter.setTextGravity(Gravity.CENTER);
        } else {

            switch (orientation) {
                //세로
                case Configuration.ORIENTATION_PORTRAIT:

                    // Top height scales with screen width at 550/720 using integer math, e.g. a
                    // 1080 px wide screen gives 1080*550/720 = 825 px.
                    topLayoutParams.height = displayMetrics.widthPixels * 550 / 720;
                    mainLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // If suggestions were showing in landscape, they move to the portrait list
                    // with left alignment and the prompt text is restored.
                    int suggestVisibility = mSuggestLandScapeLayout.getVisibility();

                    if (suggestVisibility == View.VISIBLE) {
                        mSuggestListAdapter.setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        mSuggestListViewPortrait.setVisibility(View.VISIBLE);
                        mSuggestListViewPortrait.invalidate();
                        mMessageView.setText(stringsMap.get(RES_STRINGS.SELECT_THAT_YOU_SPEAK_FROM_SUGGEST));
                        mSuggestLandScapeLayout.setVisibility(View.GONE);
                    }

                    //저해상도 단말 texeview size 줄일 수 있도록 추가 처리
                    if (displayMetrics.densityDpi < 320) {
                        // Screens under 320 dpi get smaller message and tip text; at 320 dpi or
                        // more only the tip size is set.
                        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
                        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
                    } else {
                        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                    }


                    break;

                //가로
                case Configuration.ORIENTATION_LANDSCAPE:

                    // Zero height with weight 1 lets the top area take the remaining space of its
                    // LinearLayout.
                    topLayoutParams.height = 0;
                    topLayoutParams.weight = 1.0f;

                    mainLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    mSuggestListAdapter.setTextGravity(Gravity.CENTER);
                    // The landscape board inherits the portrait list's visibility, so suggestions
                    // that were open stay open after rotation.
                    mSuggestLandScapeLayout.setVisibility(mSuggestListViewPortrait.getVisibility());
                    mSuggestLandScapeLayout.invalidate();
                    mSuggestListViewPortrait.setVisibility(View.GONE);
                    mTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);


                    break;
                case Configuration.ORIENTATION_UNDEFINED:
                default:
                    break;
            }
        }
    }

    private void clearBitmapList() {
        // Frees the renderer's random bitmaps and its rendering state; onDestroy calls this before
        // dropping the renderer.
        mSpecialSearchRenderer.clearRandomBitmaps();
        mSpecialSearchRenderer.clearRendering();
    }

    /**
     * Each id must resolve to a BitmapDrawable, or the cast fails; the decoded bitmaps are handed
     * to the renderer in the given order.
     */
    protected final void setRendererRandomBitmapIds(int[] bitmapIds) {
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        Resources resource = getResources();
        for (int drawableId : bitmapIds) {
            BitmapDrawable drawable = (BitmapDrawable) resource.getDrawable(drawableId);
            Bitmap bitmap = drawable.getBitmap();
            bitmapList.add(bitmap);
        }

        setRendererRandomBitmaps(bitmapList);
    }

    /**
     * The renderer must already exist, which is the case only after setupView has run in onCreate.
     */
    protected void setRendererRandomBitmaps(List<Bitmap> bitmaps) {
        this.mSpecialSearchRenderer.setRandomBitmaps(bitmaps);
    }

    /**
     * 음성 인식 View 설정, 음성인식 관련 View 설정
     *
     * @return 유효한 View 설정 정보를 가지고 있는지 여부.
     */
    private boolean setupView() {
        // CanvasSurfaceView 설정
        View canvasView = VoiceRecoBaseActivity.this.findViewById(getViewId(RES_VIEWID.CANVAS_SURFACE_VIEW));
        // The only failure case: a missing view (null) or another view type both fail the
        // instanceof test.
        if (!(canvasView instanceof CanvasSurfaceView)) {
            return false;
        }
        mCanvasSurfaceView = (CanvasSurfaceView) canvasView;
        // 32-bit RGBA surface format for the renderer's drawing.
        mCanvasSurfaceView.setFormat(PixelFormat.RGBA_8888);


        /**
         * recogUIType 초기화 , UI가 지정되지 않을 경우 "DEFAULT" 타입을 적용하도록 함.
         */
        recogUIType = getIntent().getStringExtra(EXTRA_UI_TYPE);
        // Missing UI type falls back to "DEFAULT"; the renderer receives whichever value results.
        if (!TextUtils.isEmpty(recogUIType)) {
            Log.d(TAG, "recogUIType at init : " + recogUIType);
        } else {
            recogUIType = "DEFAULT";
        }

        Log.d(TAG, "recogUIType at setupView : " + recogUIType);

        // UI 타입을 렌더러에 전달
        mSpecialSearchRenderer = new SpecialSearchRenderer(this, recogUIType);

        // The renderer is attached before any buttons are wired, so audioLevel and success
        // callbacks always find it.
        mCanvasSurfaceView.setRenderer(mSpecialSearchRenderer);

        // 재시도 버튼
        mRetryButton = findViewById(getViewId(RES_VIEWID.BUTTON_RETRY));
        // The three buttons are optional here; a missing one is simply not wired, and onClick
        // matches clicks by mapped id.
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(this);
        }

        // 시작 버튼
        mVoiceButton = findViewById(getViewId(RES_VIEWID.BUTTON_VOICE_START));
        if (mVoiceButton != null) {
            mVoiceButton.setOnClickListener(this);
        }

        // 닫기 버튼
        mCloseButton = findViewById(getViewId(RES_VIEWID.BUTTON_TOP_CLOSE));
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(this);
        }

        // 분석중 프로그레스 바
        mProgressBar = (ProgressBar) findViewById(getViewId(RES_VIEWID.PROGRESSBAR_ANALYSIS));
        // 메시지 텍스트 변경
        mMessageView = (TextView) findViewById(getViewId(RES_VIEWID.TEXTVIEW_MESSAGE));
        // 인식중 중간 출력 텍스트.
        mIntermediateMessageView = (TextView) findViewById(getViewId(RES_VIEWID.TEXTVIEW_INTERMEDIATE_MESSAGE));
        // 인식 tap 표시 텍스트.
        mTipView = (TextView) findViewById(getViewId(RES_VIEWID.TEXTVIEW_TIP));
        // suggest board landscape layout
        mSuggestLandScapeLayout = (LinearLayout) findViewById(getViewId(RES_VIEWID.LAYOUT_SUGGEST_LANDSCAPE));
        // Suggest 리스트 설정
        mSuggestListViewPortrait = (ListView) findViewById(getViewId(RES_VIEWID.LISTVIEW_SUGGEST_PORTRAIT));
        // The landscape list is kept only as a local; later code shows and hides its container,
        // mSuggestLandScapeLayout, instead.
        ListView suggestListViewLandScape = (ListView) findViewById(getViewId(RES_VIEWID.LISTVIEW_SUGGEST_LANDSCAPE));

        // One adapter instance is shared by both lists, so items added once appear in either
        // orientation.
        mSuggestListAdapter = new SuggestListAdapter(this);
        if (mSuggestListViewPortrait != null) {
            mSuggestListViewPortrait.setAdapter(mSuggestListAdapter);
        }
        if (suggestListViewLandScape != null) {
            suggestListViewLandScape.setAdapter(mSuggestListAdapter);
        }

        // 애니메이션 시작 위치 조정
        checkAnimationStartPosition();

        // set up by orientation
        int orientation = getResources().getConfiguration().orientation;
        // Initial sizing uses the same path as later rotations.
        resizeLayout(orientation);
        // 특정 OS 버전에서는 현재 방향으로 고정
        if (isCanvasSurfaceViewExceptionVersionList()) {
            //set by orientation
            switch (orientation) {
                //세로
                case Configuration.ORIENTATION_PORTRAIT:
                    // On matching OS releases the current orientation is locked, so later
                    // rotations do not reach onConfigurationChanged.
                    VoiceRecoBaseActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                //가로
                case Configuration.ORIENTATION_LANDSCAPE:
                    VoiceRecoBaseActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Configuration.ORIENTATION_UNDEFINED:
                default:
                    break;
            }
        }

        // Other views may still be null at this point; only the canvas view is required.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Disabled or non-visible views are ignored; the voice button stays disabled from
        // recording start until onRecordBegin enables it.
        if (!v.isEnabled() || v.getVisibility() != View.VISIBLE) {
            return;
        }
        int viewId = v.getId();
        // Retry starts a new recording before the subclass hook runs, so the hook sees the
        // restarted state.
        if (viewId == getViewId(RES_VIEWID.BUTTON_RETRY)) {
            // 재시도 버튼
            startVoiceSearch();
            onClickRetryButton(v);
        } else if (viewId == getViewId(RES_VIEWID.BUTTON_TOP_CLOSE)) {
            // 닫기 버튼
            cancelVoiceSearch();
            // The hook runs after the search is cancelled and before the activity finishes.
            onClickCloseButton(v);
            finish();
        } else if (viewId == getViewId(RES_VIEWID.BUTTON_VOICE_START)) {
            // The voice button ends recording early, so the client can return a result for what
            // was already spoken.
            stopRecordingForResult();
            onClickStartButton(v);
        }
    }

    /**
     * Empty hooks that subclasses may override; each one runs after the base action for its
     * button.
     */
    protected void onClickRetryButton(View v) {

    }

    protected void onClickCloseButton(View v) {

    }

    protected void onClickStartButton(View v) {

    }

    /**
     * 음성 인식 UI 의 recording 애니메이션 시작 위치 조정.
     */
    private void checkAnimationStartPosition() {
        // Works only when the voice and retry buttons share one parent; that parent's center sets
        // where the animation starts.
        if (mVoiceButton != null && mRetryButton != null) {
            ViewParent voiceParent = mVoiceButton.getParent();
            ViewParent retryParent = mRetryButton.getParent();
            if (voiceParent != null && voiceParent.equals(retryParent)) {
                final ViewGroup frameButton = (ViewGroup) voiceParent;
                if (frameButton.getViewTreeObserver() != null) {
                    ViewTreeObserver viewTreeObserver = frameButton.getViewTreeObserver();
                    viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Layout passes before the parent has a size are skipped; the listener
                            // stays registered, so it runs again on later layouts.
                            if (frameButton.getWidth() == 0 || frameButton.getHeight() == 0) {
                                return;
                            }

                            Rect rootRect = new Rect();
                            Rect rect = new Rect();
                            mCanvasSurfaceView.getGlobalVisibleRect(rootRect);
                            frameButton.getGlobalVisibleRect(rect);

                            // Vertical center of the button parent relative to the canvas top,
                            // e.g. canvas top 100, parent top 700, parent height 200 gives 700 -
                            // 100 + 100 = 700.
                            float y = (rect.top - rootRect.top + frameButton.getHeight() / 2);

                            // Converts to a fraction of canvas height, e.g. 700 / 1000 = 0.7; the
                            // horizontal start is fixed at the middle, 0.5.
                            float ratio = y / mCanvasSurfaceView.getHeight();

                            if (mSpecialSearchRenderer != null) {
                                mSpecialSearchRenderer.setStartPositionRatio(0.5f, ratio);
                            }

                            mCanvasSurfaceView.invalidate();
                        }
                    });
                }
            }
        }
    }

    /**
     * 음성 인식.UI OnWork 상태로 전환
     */
    private void updateUIOnStart() {
        // Every UI update runs on the main thread and is skipped once the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // The voice button starts disabled and unselected; onRecordBegin enables and
                    // selects it once recording is under way.
                    mVoiceButton.setEnabled(false);
                    mVoiceButton.setSelected(false);

                    mVoiceButton.setVisibility(View.VISIBLE);
                    mRetryButton.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mMessageView.setVisibility(View.VISIBLE);
                    mMessageView.setText(getSpeechGuideString());
                    mIntermediateMessageView.setVisibility(View.GONE);
                    mTipView.setText(stringsMap.get(RES_STRINGS.PLEASE_SPEAK_NATURAL));
                    mSuggestListAdapter.clear();
                    mSuggestListViewPortrait.setVisibility(View.GONE);
                    mSuggestLandScapeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 인식 성공시, 음성 인식 UI 의 spark 애니메이션 시작.
     */
    private void updateUIOnSuccess() {
        // Spark drawing uses the canvas surface holder and runs on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    mSpecialSearchRenderer.sparkDraw(mCanvasSurfaceView.getSurfaceHolder());
                }
            }
        });
    }

    /**
     * 지정 메세지를 포함하는 UI 로 업데이트.
     *
     * @param message
     */
    private void updateUIOnFail(final String message, final String tip) {
        // Failure shows retry in place of the voice button, clears suggestions and hides
        // intermediate text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    mVoiceButton.setVisibility(View.GONE);
                    mRetryButton.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mMessageView.setVisibility(View.VISIBLE);
                    mMessageView.setText(message);
                    mIntermediateMessageView.setVisibility(View.GONE);
                    mTipView.setText(tip);
                    mSuggestListAdapter.clear();
                    mSuggestListViewPortrait.setVisibility(View.GONE);
                    mSuggestLandScapeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Ends recording so the client can produce a result; this differs from cancelVoiceSearch,
     * after which no result is returned.
     */
    protected final void stopRecordingForResult() {
        if (mAsr != null) {
            mAsr.stopRecording();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the surface view and cancelling the search are paired with the resume and start
        // in onResume.
        mCanvasSurfaceView.onPause();
        Log.d(TAG, "onPause");
        // With no client, as when onCreate finished early, there is nothing to cancel.
        if (mAsr != null) {
            Log.d(TAG, "call cancelvoicesearch onPause");
            cancelVoiceSearch();
        }
        Log.d(TAG, "onPause - done cancel search");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        mCanvasSurfaceView.onResume();
        // Every resume starts a fresh recording; with no client this returns
        // STARTING_UNINITIALIZED and changes nothing.
        startVoiceSearch();
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false ignores the search key.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "base activity onDestroy");

        // Voicereco 라이브러리 종료
        if (MobileVoiceRecoLibrary.getInstance().isInitialized()) {
            // The library is finalized before the client's delegate is cleared and the reference
            // dropped.
            MobileVoiceRecoLibrary.getInstance().finalizeLibrary();
        }

        if (mAsr != null) {
            // Clearing the delegate stops further callbacks from reaching this activity.
            mAsr.setASRDelegate(null);
            mAsr = null;
        }

        if (mSpecialSearchRenderer != null) {
            // Bitmaps are released through the renderer before it is dropped.
            clearBitmapList();
            mSpecialSearchRenderer = null;
        }

        this.finish();
    }


    protected void onStartRecording() {
        // Mutes the music stream while recording; SDK 23 and later use ADJUST_MUTE, earlier
        // releases setStreamMute.
        audioManager = (AudioManager) this.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 23)
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        else
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    /**
     * Returns STARTING_UNINITIALIZED with no client, STARTING_ALREADY_STARTED when the client
     * refuses to start, and STARTING_SUCCESS otherwise.
     */
    protected int startVoiceSearch() {

        int result;

        if (mAsr == null) {
            Log.d(TAG, "STARTING_UNINITIALIZED");
            result = STARTING_UNINITIALIZED;
        } else {
            // false is passed to startRecording, and a false return is reported as already
            // started.
            boolean started = mAsr.startRecording(false);
            if (!started) {
                Log.d(TAG, "STARTING_ALREADY_STARTED");
                result = STARTING_ALREADY_STARTED;
            } else {
                // UI reset and muting happen only after the client accepts the start.
                updateUIOnStart();

                onStartRecording();
                result = STARTING_SUCCESS;
            }
        }
        return result;
    }

    /**
     * Undoes onStartRecording by unmuting the music stream with the same SDK 23 split; called on
     * cancel and after a non-empty final result.
     */
    protected void onFinishRecording() {
        Log.d(TAG, "onFinishRecording1");
        audioManager = (AudioManager) this.getApplication().getSystemService(Context.AUDIO_SERVICE);
        Log.d(TAG, "adjustStream roll back ");
        if (Build.VERSION.SDK_INT >= 23) {
            Log.d(TAG, "adjustStream roll back 1");
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            Log.d(TAG, "adjustStream roll back 2");
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        Log.d(TAG, "onFinishRecording2");
    }

    /**
     * 음성 인식 모듈을 중지시킨다. 해당 함수가 직접 호출되는 경우 음성 인식 결과가 반환되지 않는다.
     */
    protected final void cancelVoiceSearch() {
        // Clears the volume buffer so the next session's averages do not mix in old levels.
        Log.d(TAG, "cancelVoiceSearch");
        if (mVolumes != null) {
            mVolumes.clear();
        }
        // Unmuting comes before the client is cancelled, and it happens even when there is no
        // client.
        onFinishRecording();
        if (mAsr != null) {
            Log.d(TAG, "cancel 1");
            mAsr.cancelRecording();
            Log.d(TAG, "cancel 2");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back exits only when no suggestion list is visible; otherwise the first press just
        // closes the suggestions and restores the prompt.
        if (mSuggestListViewPortrait.getVisibility() != View.VISIBLE && mSuggestLandScapeLayout.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "3");
            cancelVoiceSearch();
            super.onBackPressed();
        } else {
            mSuggestListViewPortrait.setVisibility(View.GONE);
            mSuggestLandScapeLayout.setVisibility(View.GONE);
            mMessageView.setText(getSpeechGuideString());
        }
    }

    /**
     * Delegate callbacks with no base behavior.
     */
    @Override
    public void onServerConnected() {

    }

    @Override
    public void onInitDone() {

    }

    @Override
    public void onRecordBegin() {

        // Recording has begun: the voice button becomes tappable to finish early, and the tip says
        // so.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    mVoiceButton.setEnabled(true);
                    mVoiceButton.setSelected(true);
                    mTipView.setText(stringsMap.get(RES_STRINGS.TOUCH_BUTTON_TO_USE_RESULT_INSTANTLY));
                }
            }
        });
    }

    @Override
    public void onRecgBegin() {
        // Analysis phase: both buttons become invisible, without giving up their layout space, and
        // the progress bar shows.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    mVoiceButton.setVisibility(View.INVISIBLE);
                    mVoiceButton.setSelected(false);

                    mRetryButton.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRecgEnd() {

    }

    /**
     * Cancels the session, shows the generic failure UI, then a second main-thread task calls the
     * subclass hook and picks a message by error code.
     */
    @Override
    public void onErrorOccured(final int errorCode, final String errorMessage) {
        cancelVoiceSearch();
        // This update and the task below both go through runOnUiThread in this order, so the
        // code-specific message set below replaces the generic one.
        updateUIOnFail(stringsMap.get(RES_STRINGS.SORRY_RECOGNITION_FAILED), stringsMap.get(RES_STRINGS.RETRY_SPEAKING_WITH_TOUCH_BUTTON));

        // The finishing state is checked again inside the task because it can change before the
        // task runs.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    onRecognitionFailed(errorCode, errorMessage);

                    // Code 6 shows the network-unstable message with the try-again-later tip; any
                    // other code keeps the failure message and the retry tip set by
                    // updateUIOnFail.
                    switch (errorCode) {
                        // 네트워크 오류
                        case 6:
                            mMessageView.setText(stringsMap.get(RES_STRINGS.NETWORK_IS_UNSTABLE));
                            mTipView.setText(stringsMap.get(RES_STRINGS.RETRY_AFTER_A_WHILE));
                            break;
                        default:
                            mMessageView.setText(stringsMap.get(RES_STRINGS.SORRY_RECOGNITION_FAILED));
                    }
                }
            });
        }
    }

    @Override
    public void intermediateResultTextReceived(final String intermediateResultText) {
        // Empty partial results are dropped and do not hide the prompt.
        if (!TextUtils.isEmpty(intermediateResultText)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        // Keeps the end of the partial text within two widths of the message view,
                        // e.g. a 300 px view allows 600 px, with the start replaced by an
                        // ellipsis.
                        String ellipseText = TextUtils.ellipsize(intermediateResultText, mMessageView.getPaint(), mMessageView.getWidth() * 2, TruncateAt.START).toString();
                        mMessageView.setVisibility(View.GONE);
                        mIntermediateMessageView.setVisibility(View.VISIBLE);
                        mIntermediateMessageView.setText(ellipseText);
                    }
                }
            });
        }
    }

    @Override
    public void voiceRecognitionFinalResultReceived(VoiceRecognitionResult recoResult) {
        // Any status other than 200 is treated as a recognition failure.
        int statusCode = recoResult.getStatusCode();
        if (statusCode != 200) {
            processRecognitionFailure();

        } else {
            final ArrayList<String> data = recoResult.getResultTextList();

            if (data != null && !data.isEmpty()) {
                // Suggestions are shown only for unmarked results when the caller enabled them;
                // everything else goes to success with the full list.
                if (recoResult.isMarkedResult() == false && useSuggestResultsDialog) {
                    processRecognitionSuggest(data);
                } else {
                    processRecognitionSuccess(data);
                }
                // Unmuting happens here only for non-empty results; the failure branches do not
                // call it.
                onFinishRecording();
            } else {
                processRecognitionFailure();
            }
        }

    }

    /**
     * Same failure text and tip as the generic error path, but without a subclass failure hook.
     */
    private void processRecognitionFailure() {
        // 인식 실패 메시지 출력
        updateUIOnFail(stringsMap.get(RES_STRINGS.SORRY_RECOGNITION_FAILED), stringsMap.get(RES_STRINGS.RETRY_SPEAKING_WITH_TOUCH_BUTTON));
    }

    private void processRecognitionSuccess(final ArrayList<String> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // The first entry is taken as the best match and drawn in opaque black.
                    SpannableString text = new SpannableString(data.get(0));
                    // 결과 텍스트를 검정색으로 표시
                    text.setSpan(new ForegroundColorSpan(0xff000000), 0,
                            text.length(), 0);
                    mIntermediateMessageView.setText(text);


                    mMessageView.setVisibility(View.GONE);
                    mIntermediateMessageView.setVisibility(View.VISIBLE);
                    mRetryButton.setVisibility(View.GONE);

                    Log.d(TAG, "recogUItype at processRecognition success : " + recogUIType);
                    // Spark animation only for the "SPARK" UI type; other types show the text
                    // alone.
                    if (recogUIType.equals("SPARK")) {
                        mSpecialSearchRenderer.startSpark();
                        updateUIOnSuccess();
                    }

                    // Session id is captured now, while the client is still set, for the delayed
                    // callback.
                    final String session = mAsr.getSessionId();

                    // Created on the main thread inside runOnUiThread, so the delayed task also
                    // runs there.
                    Handler handler = new Handler();
                    // The subclass gets the list 100 ms later, and only if the activity is not
                    // finishing; isStrongest is true on this path.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                onRecognitionSuccess(data, true, session);
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Shows up to five suggestions in the board that fits the device and orientation, plus a retry
     * button.
     */
    private void processRecognitionSuggest(final ArrayList<String> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                mRetryButton.setVisibility(View.VISIBLE);
                mIntermediateMessageView.setVisibility(View.GONE);
                mTipView.setText(stringsMap.get(RES_STRINGS.RETRY_SPEAKING_WITH_TOUCH_BUTTON));

                mMessageView.setVisibility(View.VISIBLE);
                mMessageView.setText(stringsMap.get(RES_STRINGS.SELECT_THAT_YOU_SPEAK_FROM_SUGGEST));

                // Tablets always use the landscape board with centered text; phones choose by
                // current orientation and show nothing for an undefined one.
                if (UIUtils.isTablet(VoiceRecoBaseActivity.this)) {
                    mSuggestListAdapter.setTextGravity(Gravity.CENTER);
                    mSuggestLandScapeLayout.setVisibility(View.VISIBLE);
                } else {
                    int orientation = getResources().getConfiguration().orientation;

                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            mSuggestListAdapter.setTextGravity(Gravity.LEFT | Gravity.CENTER);
                            mSuggestListViewPortrait.setVisibility(View.VISIBLE);
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            mSuggestListAdapter.setTextGravity(Gravity.CENTER);
                            mSuggestLandScapeLayout.setVisibility(View.VISIBLE);
                            break;
                        case Configuration.ORIENTATION_UNDEFINED:
                        default:
                            break;
                    }
                }

                // set the list of suggestion texts to ListView.
                final List<String> dataSublist;
                int size = data.size();
                // At most the first five entries are added, e.g. eight results give five rows and
                // three give three; the adapter is not cleared here, only in updateUIOnStart and
                // updateUIOnFail.
                dataSublist = data.subList(0, size < 5 ? size : 5);
                for (String item : dataSublist) {
                    mSuggestListAdapter.add(item);
                }
            }
        });
    }

    /**
     * Receives the chosen texts: the full result list with the session id after a direct success,
     * or the reordered suggestions with an empty session id after a tap.
     */
    protected void onRecognitionSuccess(List<String> list, boolean isStrongest, String sessionID) {
    }

    /**
     * Receives the client's error code and message, after the failure UI is queued.
     */
    protected void onRecognitionFailed(int errCode, String errMsg) {
    }

    @Override
    public void audioLevel(float lvl) {
        // Levels under 0.2 are ignored and never reach the buffer.
        if (lvl < 0.2) {
            return;
        }
        // The first three accepted levels are stored; the fourth accepted call triggers the
        // average and is itself discarded.
        if (mVolumes.size() < 3) {
            mVolumes.add(lvl);
        } else {
            // Average of the buffered levels, e.g. 0.5, 0.7 and 0.9 give 0.7.
            float size = 0;
            for (Float volume : mVolumes) {
                size += volume;
            }

            size /= mVolumes.size();
            mVolumes.clear();
            float baseSize = 0.80f;

            // The average is capped at 0.80, so bounce spans up to 1.0; e.g. 0.7 / 0.8 = 0.875,
            // and 0.9 is capped to 0.8 for 1.0.
            if (size > baseSize) {
                size = baseSize;
            }

            if (mSpecialSearchRenderer != null) {
                mSpecialSearchRenderer.addIncrementalRandomFlyingImage(false);
                // Each averaged sample adds one flying image and sets the bounce from the capped
                // ratio.
                mSpecialSearchRenderer.setBounce(size / baseSize);
            }

        }
    }

    @Override
    public void onInactive() {
        Log.d(TAG, "base activity onInactive");
    }

    /**
     * Reads the isTablet boolean resource on Honeycomb and later; earlier releases always count as
     * phones.
     */
    static final class UIUtils {
        public static boolean isTablet(Context context) {
            boolean xlarge = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                xlarge = (context.getResources().getBoolean(R.bool.isTablet));
            }
            return xlarge;
        }
    }

    /**
     * Suggestion rows that handle their own taps and send the whole list to onRecognitionSuccess
     * with the tapped text in front.
     */
    private class SuggestListAdapter extends ArrayAdapter<String> implements OnClickListener {
        private final LayoutInflater mLayoutInflater;
        private int mTextGravity;

        public SuggestListAdapter(Context context) {
            // Resource 0 is passed because getView inflates the subclass-mapped row layout itself.
            super(context, 0);
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Stored for later use; it affects rows the next time getView binds them.
         */
        public void setTextGravity(int gravity) {
            mTextGravity = gravity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only new ones are inflated from the mapped row layout.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(getViewId(RES_VIEWID.VIEW_SUGGEST_LIST_ITEM), parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(getViewId(RES_VIEWID.TEXTVIEW_SUGGEST));
            // Gravity, text and click listener are reset on every bind, so recycled rows never
            // keep another item's state.
            tv.setGravity(mTextGravity);
            tv.setText(getItem(position));
            tv.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Only taps on the mapped suggestion text view are handled.
            if (v.getId() == getViewId(RES_VIEWID.TEXTVIEW_SUGGEST)) {
                TextView tv = (TextView) v;
                CharSequence check = tv.getText();
                List<String> data;
                int size = getCount();
                data = new ArrayList<String>(size);

                String item;
                // 선택한 항목을 맨 앞에 둔다
                for (int i = 0; i < size; i++) {
                    // Items equal to the tapped text go to index 0 and the rest keep their order,
                    // e.g. [a, b, c] with b tapped becomes [b, a, c].
                    item = getItem(i);
                    if (item.equals(check)) {
                        data.add(0, item);
                    } else {
                        data.add(item);
                    }
                }
                // Suggestion picks pass false for isStrongest and an empty session id.
                onRecognitionSuccess(data, false, "");
            }
        }
    }
}
