/*
 * Implements the station search screen: a text field whose content switches the body between a
 * history list, a suggestion list and an empty-state view. With an empty field,
 * initialFragmentState checks stored history for the current region and calls changeState, which
 * shows history, nearby-station suggestions or the empty view. Typing runs afterTextChanged, which
 * picks an input language from the first character, asks DBManager for matches and feeds them to
 * the suggestion adapter. Tapping a history or suggestion row pops this fragment and asks the
 * fragment tagged "MAIN" to show a station popup or a route result. mRealm, mInitialView and
 * mInputLanguage are shared between these steps, so onCreateViewImpl must run before any of them.
 */
package com.kakao.kakaometro.ui.searcher;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.subway.NearSubwayStation;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.realm.RealmUtil;
import com.kakao.kakaometro.storage.realm.SubwayHistory;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.main.MainFragment;
import com.kakao.kakaometro.ui.setting.FavoriteBackupFragment;
import com.kakao.kakaometro.util.AnimUtils;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.DipUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import com.kakao.kakaometro.util.KeyboardUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private Context mContext;

    private View mRootView;
    private View mShadowDivider;
    /**
     * The view changeState chose to show while the field is empty, either the history list or the
     * empty view; afterTextChanged hides it once text is entered.
     */
    private View mInitialView;
    private View mEmptyView;
    private View mEmptyIcon;
    private TextView mEmptyText;

    private View mSuggestSubject;

    private EditText mEditText;
    private View mBtnCancel;
    private View mBtnVoice;

    private SearchHistoryAdapter mHistoryAdapter;
    private RecyclerView mHistoryView;

    private SearchSuggestAdapter mSuggestAdapter;
    private RecyclerView mSuggestView;

    /**
     * Language code passed to the database and the suggestion adapter: 1 for Hangul input or
     * device language "ko", 2 for CJK ideograph and punctuation blocks, 0 otherwise, and -1 after
     * the field is cleared.
     */
    private int mInputLanguage = 0;
    /**
     * When false, only history rows with type 0 are counted in initialFragmentState, and the
     * adapter and hint are built for the non-route case.
     */
    private boolean mIncludeRoute = true;
    private boolean mOpenWithVoiceSearch = false;

    private Realm mRealm;

    private ArrayList<NearSubwayStation> mNearStation;

    public SearchFragment() {
    }

    public static void show(String callerTag, ArrayList<NearSubwayStation> nearStation) {
        show(callerTag, nearStation, false);
    }

    /**
     * callerTag must be non-null because equals is called on it; route entries are included only
     * when the caller tag is exactly "MAIN".
     */
    public static void show(String callerTag, ArrayList<NearSubwayStation> nearStation, boolean voiceFlag){
        SearchFragment fragment = new SearchFragment();
        fragment.mOpenWithVoiceSearch = voiceFlag;
        fragment.addOptions(1);
        fragment.open(callerTag);
        fragment.setInformation(nearStation, callerTag.equals("MAIN"));

    }

    /**
     * Only stores the values; they take effect when onCreateViewImpl or changeState next reads
     * them.
     */
    public void setInformation(ArrayList<NearSubwayStation> nearStation, boolean includeRoute) {
         mNearStation = nearStation;
         mIncludeRoute = includeRoute;
    }

    @Override
    protected int getRootViewId(){
        return R.layout.fragment_search;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "SEARCH";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(View rootView, boolean create, Bundle savedInstanceState) {
        mRootView = rootView;
        // Uses the application context of the MainActivity singleton, so every later use of
        // mContext depends on that instance existing.
        mContext = MainActivity.getInstance().getApplicationContext();

        // The Realm instance must be set before initialFragmentState runs further down, since that
        // method queries it.
        mRealm = RealmUtil.getInstance(mContext).getRealmInstance();

        mShadowDivider =  rootView.findViewById(R.id.fragment_search_divider_shadow);

        mEditText = rootView.findViewById(R.id.fragment_search_edit);

        // Hint choice: library mode wins over everything, otherwise it depends on whether route
        // entries are included.
        if (MainActivity.IS_LIB) mEditText.setHint(getString(R.string.station_search_sdk));
        else if (mIncludeRoute) mEditText.setHint(getString(R.string.station_search));
        else mEditText.setHint(getString(R.string.via_search));
        mEditText.addTextChangedListener(textWatcher);
        rootView.findViewById(R.id.fragment_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mHistoryView = rootView.findViewById(R.id.fragment_search_history);
        mHistoryView.setLayoutManager(new LinearLayoutManager(mContext));
        mHistoryAdapter = new SearchHistoryAdapter(mContext, mIncludeRoute, new SearchHistoryAdapter.OnEditClickListener() {
            @Override
            public void onEditClickListener() {
                hideKeyboard();

                // When the history editor closes, existData true reloads and redraws the list;
                // false means nothing is left, so the screen switches to the empty state.
                SearchHistoryEditFragment.show(getFragmentName(), savedInstanceState, new SearchHistoryEditFragment.OnBackListener() {
                    @Override
                    public void onBackListener(boolean existData) {
                        if (existData) {
                            mHistoryAdapter.loadData(mIncludeRoute);
                            mHistoryAdapter.notifyDataSetChanged();
                        } else {
                            changeState(false);
                        }
                    }
                });
            }
        }, new SearchHistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onItemClick(String name, boolean isRouteList) {
                // A null name marks the favorite-backup row rather than a station or route.
                if (name == null) { // 즐겨찾기 백업
                    hideKeyboard();
                    FavoriteBackupFragment.show("SEARCH", new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // On completion the preference is cleared and the history list
                            // reloaded through loadData.
                            PreferenceManager.putBoolean("requireFavoriteBanner", false);
                            loadData();
                        }
                    });
                } else {
                    // Entries are comma-separated: one part is a station name, two or more parts
                    // are a route; for example "A,B,C" gives origin A, destination B and via C.
                    String[] data = name.split(",");

                    MainFragment mainFragment = (MainFragment) FragmentUtils.findExistFragment(getActivity(), "MAIN");
                    // setImportantForAccessibility needs API 16 or later, so older devices skip
                    // restoring accessibility on the main fragment's root view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mainFragment != null)
                        mainFragment.getRootView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

                    if (data.length < 2) {
                        try {
                            // popBackStackImmediate throws IllegalStateException after state has
                            // been saved; the catch then skips every remaining step of this
                            // branch, including the history insert and analytics.
                            getFragmentManager().popBackStackImmediate();
                            MetroEvent.StationChoiceShow_addEvent(name, isRouteList ? "Favorite" : "History");
                            RealmUtil.getInstance(mContext).insertHistory(name, "", "");
                            mainFragment.showStationPopup(name, null, true);

                            HashMap<String, Object> attributes = new HashMap<>();
                            attributes.put("search_metro_stop_id", DBManager.getInstance(mContext).getMasterStationId(name));
                            KinsightHelper.addStationSearchEvent("kakaometro_stop_id_searching", DBManager.getInstance(mContext).getStationName(name, 1), attributes);
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            getFragmentManager().popBackStackImmediate();
                            // A two-part entry such as "A,B" gets an empty via.
                            String via = data.length > 2 ? data[2] : "";
                            mainFragment.showRouteResult(data[0], data[1], via, DateFormatUtils.getCurrentTimeSecond(true), false);
                            MetroEvent.RouteFinderRequest_addEvent("RouteResult");
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFavoriteClick() {
                hideKeyboard();
            }
        });

        mHistoryView.setAdapter(mHistoryAdapter);

        // Any scroll state other than idle shows the shadow divider and hides the keyboard; when
        // idle, the shadow is hidden only if the first item is fully visible, otherwise it stays
        // as it was.
        mHistoryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mHistoryView.getLayoutManager();
                    int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstPosition == 0) mShadowDivider.setVisibility(View.INVISIBLE);
                } else {
                    mShadowDivider.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }
        });

        mSuggestView = rootView.findViewById(R.id.fragment_search_suggest);
        mSuggestView.setLayoutManager(new LinearLayoutManager(mContext));
        mSuggestAdapter = new SearchSuggestAdapter(mContext, new SearchSuggestAdapter.OnSuggestionClickListener() {
            @Override
            public void onItemClick(String name) {
                // The history insert happens before the try block, so it is recorded even if
                // popping the back stack fails.
                RealmUtil.getInstance(mContext).insertHistory(name, "", "");

                try {
                    MainFragment mainFragment = (MainFragment) FragmentUtils.findExistFragment(getActivity(), "MAIN");
                    getFragmentManager().popBackStackImmediate();
                    MetroEvent.StationChoiceShow_addEvent(name, "Suggest");
                    mainFragment.showStationPopup(name, null, true);
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }

                // Analytics run after the try block, so they are sent whether or not the station
                // popup was shown.
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("search_metro_stop_id", DBManager.getInstance(mContext).getMasterStationId(name));
                KinsightHelper.addStationSearchEvent("kakaometro_stop_id_searching", DBManager.getInstance(mContext).getStationName(name, 1), attributes);
            }
        });

        mSuggestAdapter.setActivity(getActivity());
        mSuggestView.setAdapter(mSuggestAdapter);

        mSuggestView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mSuggestView.getLayoutManager();
                    int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstPosition == 0) mShadowDivider.setVisibility(View.INVISIBLE);
                } else {
                    mShadowDivider.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }
        });

        mEditText.setOnEditorActionListener(this);

        mBtnCancel = rootView.findViewById(R.id.fragment_search_cancel);
        mBtnCancel.setOnClickListener(this);

        mBtnVoice = rootView.findViewById(R.id.fragment_search_voice);
        mBtnVoice.setOnClickListener(this);
        if (!MainActivity.IS_LIB) ;

        mEmptyView = rootView.findViewById(R.id.fragment_search_empty);
        mEmptyIcon = rootView.findViewById(R.id.fragment_search_empty_icon);
        mEmptyText = rootView.findViewById(R.id.fragment_search_empty_text);

        mSuggestSubject = rootView.findViewById(R.id.fragment_search_suggest_subject);

        // Must run after every view above is found, because changeState touches all of them and
        // sets mInitialView, which afterTextChanged relies on.
        initialFragmentState();

        if (create) AnimUtils.showIntro(rootView.findViewById(R.id.fragment_search_header),
                rootView.findViewById(R.id.fragment_search_history),
                rootView.findViewById(R.id.fragment_search_history));

        // The voice flag replaces the usual focus and keyboard step.
        if (mOpenWithVoiceSearch) {
            openVoiceSearch();
        } else {
            mEditText.requestFocus();
            // The keyboard call is posted so it runs after the current pass, once the field has
            // been laid out and has focus.
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(mEditText);
                }
            });
        }

        MainActivity.getInstance().hideStationDetail(2);

        // Applies the current orientation's margin to the empty icon right away instead of waiting
        // for a configuration change.
        onConfigurationChanged(mContext.getResources().getConfiguration());

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Clearing the text triggers afterTextChanged with an empty string, which returns the
        // screen to its initial state.
        if (v.getId() == R.id.fragment_search_cancel) {
            mEditText.setText("");
        } else if (v.getId() == R.id.fragment_search_voice) {
            openVoiceSearch();
        }
    }

    private void openVoiceSearch() {
    }

    @Override
    public void onResume() {
        super.onResume();

        KinsightHelper.tagScreen("Search");
    }

    /**
     * Does nothing until the view has been created and the adapter exists.
     */
    public void loadData() {
        if (mHistoryAdapter != null) mHistoryAdapter.loadData(mIncludeRoute);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; other actions return false so the editor keeps its
        // default handling. The query never starts a search itself, because results already come
        // from the text watcher.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!MainActivity.IS_LIB) {
                String query = v.getText().toString();

                // Outside library mode, these exact query strings toggle static flags on
                // MainActivity and show a toast with the new state; other text is ignored.
                if (query.equals("tester.a")){
                    MainActivity.IS_ALWAYS_REALTIME = !MainActivity.IS_ALWAYS_REALTIME;
                    Toast.makeText(mContext, "크롤링 모드 "+(MainActivity.IS_ALWAYS_REALTIME? "활성화":"비활성화"), Toast.LENGTH_SHORT).show();
                } else if(query.equals("tester.b")){
                    MainActivity.IS_DEBUG = !MainActivity.IS_DEBUG;
                    Toast.makeText(mContext, "디버그 모드 "+(MainActivity.IS_DEBUG? "활성화":"비활성화"), Toast.LENGTH_SHORT).show();
                } else if(query.equals("tester.c")){
                    MainActivity.IS_EFFECT = !MainActivity.IS_EFFECT;
                    MainActivity.getInstance().turnEffect(MainActivity.IS_EFFECT);
                    Toast.makeText(mContext, "이펙트 모드 "+(MainActivity.IS_EFFECT? "활성화":"비활성화"), Toast.LENGTH_SHORT).show();
                } else if(query.equals("tester.d")){
                    Toast.makeText(mContext, "iOS로 문의하세요. 이곳은 Android 입니다. ㅋㅋ", Toast.LENGTH_SHORT).show();
                } else if(query.equals("tester.e")){
                    Toast.makeText(mContext, "옆에 있어주셔서 힘이 됩니다. 조금만 더 노선도 빠르게 해주세요!~ㅋㅋ", Toast.LENGTH_SHORT).show();
                } else if(query.equals("tester.f")){
                } else if(query.equals("tester.g")){
                    MainActivity.IS_ROUTE_REALTIME = !MainActivity.IS_ROUTE_REALTIME;
                    Toast.makeText(mContext, "길찾기 실시간보기 모드 "+(MainActivity.IS_ROUTE_REALTIME? "활성화":"비활성화"), Toast.LENGTH_SHORT).show();
                } else if(query.equals("s2log")){
                    MainActivity.IS_S2LOG = !MainActivity.IS_S2LOG;
                    Toast.makeText(mContext, "S2 로그 모드 "+(MainActivity.IS_S2LOG ? "활성화" : "비활성화"), Toast.LENGTH_SHORT).show();
                }
            }
            // The keyboard is hidden for every search action, whatever the query was.
            hideKeyboard();

            return true;
        }
        return false;
    }

    /**
     * Decides the starting state from stored history for the region held in the "curLocation"
     * preference, which defaults to 0.
     */
    public void initialFragmentState() {

        if (mIncludeRoute) {
            RealmResults<SubwayHistory> results = mRealm.where(SubwayHistory.class)
                    .equalTo("region", PreferenceManager.getInt("curLocation", 0))
                    .findAll();

            if (results.isEmpty()) changeState(false);
            else changeState(true);
        } else {
            // Without route entries, only history rows with type 0 count, so a region holding only
            // other types still starts in the empty state.
            RealmResults<SubwayHistory> results = mRealm.where(SubwayHistory.class)
                    .equalTo("region", PreferenceManager.getInt("curLocation", 0))
                    .equalTo("type", 0)
                    .findAll();

            if (results.isEmpty()) changeState(false);
            else changeState(true);
        }

        mEditText.forceLayout();
    }

    /**
     * true shows the history list; false shows either nearby-station suggestions or the empty
     * view, and both hide the cancel button.
     */
    public void changeState(boolean isHistory) {

        if (isHistory) {
            mInitialView = mHistoryView;
            mEmptyView.setVisibility(View.GONE);
            mSuggestView.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
            mInitialView.setVisibility(View.VISIBLE);
            if (!MainActivity.IS_LIB) ;
        } else {
            mInitialView = mEmptyView;

            // Suggestions are shown only when the first nearby station's line id starts with the
            // device's city id; this assumes that line id has at least three characters.
            if (mNearStation != null && mNearStation.size() != 0 && mNearStation.get(0).getLineId().substring(0, 3).equals(DeviceInfoUtil.getCityId())) {
                mEmptyView.setVisibility(View.GONE);
                mSuggestView.setVisibility(View.VISIBLE);
                mSuggestSubject.setVisibility(View.VISIBLE);
                // Language for the nearby list follows the device: "en" gives 0, "chn" gives 2,
                // anything else gives 1. This value carries into typing, so a 1 or 2 set here
                // skips detection on the first keystroke.
                mInputLanguage = 1;
                if (DeviceInfoUtil.getLanguage().equals("en"))
                    mInputLanguage = 0;
                else if (DeviceInfoUtil.getLanguage().equals("chn"))
                    mInputLanguage = 2;

                // An empty query string makes the adapter list the nearby stations themselves.
                mSuggestAdapter.keyInput(mNearStation, "", mInputLanguage);
            } else {
                mSuggestView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }

            mHistoryView.setVisibility(View.GONE);
            // The empty-view text is reset to the no-history message even when that view is
            // hidden, so it is correct when shown later.
            mEmptyText.setText(mContext.getString(R.string.no_history_item));

            mBtnCancel.setVisibility(View.GONE);
            if (!MainActivity.IS_LIB) ;
        }
    }

    /**
     * afterTextChanged does all the work; the other two callbacks are left empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String str = s.toString();
            // An empty field restores the initial state, and -1 forces language detection again on
            // the next character.
            if (str.length() == 0) {
                initialFragmentState();
                mInputLanguage = -1;
            } else {
                // Any text hides the initial view and the suggestion heading and shows the cancel
                // button.
                mInitialView.setVisibility(View.GONE);
                mSuggestView.setVisibility(View.VISIBLE);
                mSuggestSubject.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.VISIBLE);
                if (!MainActivity.IS_LIB) ;

                // Detect the input language from the first character
                if (mInputLanguage <= 0) {
                    // Detection runs only while mInputLanguage is 0 or below, so once 1 or 2 is
                    // chosen it holds until the field is cleared; 0 is checked again on every
                    // change.
                    int codePoint = str.codePointAt( 0 ) ;

                    UnicodeBlock ub = UnicodeBlock.of( codePoint );

                    if(ub == UnicodeBlock.HANGUL_SYLLABLES || ub == UnicodeBlock.HANGUL_COMPATIBILITY_JAMO || ub == UnicodeBlock.HANGUL_JAMO)
                        mInputLanguage = 1;
                    else if(ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub ==UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                            || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION
                            || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                        mInputLanguage = 2;
                    else {
                        // For characters outside the listed blocks, such as Latin letters, the
                        // device language decides: "ko" gives 1, anything else gives 0.
                        if (DeviceInfoUtil.getLanguage().equals("ko"))
                            mInputLanguage = 1;
                        else
                            mInputLanguage = 0;
                    }
                }

                // A null result means no station matches, so the empty view is shown with the
                // no-search-item message instead of the list.
                if (DBManager.getInstance(getActivity()).getSuggestStationName(str, false, mInputLanguage) == null) {
                    mSuggestView.setVisibility(View.GONE);
                    mEmptyText.setText(mContext.getString(R.string.no_search_item));
                    mEmptyView.setVisibility(View.VISIBLE);

                } else {
                    mSuggestView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);

                    // The query string and language are passed along with the matches to the
                    // adapter.
                    mSuggestAdapter.keyInput(DBManager.getInstance(getActivity()).getSuggestStationName(str, false, mInputLanguage), str, mInputLanguage);
                }
            }
        }
    };

    /**
     * Requires mEditText to exist, since its window token identifies the window whose keyboard is
     * hidden.
     */
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity(), mEditText.getWindowToken());
    }

    /**
     * super is not called, so after recreation the nearby stations are null and the flags return
     * to their defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard so it does not stay open once this screen is paused.
        hideKeyboard();
    }

    /**
     * Setting the text goes through the text watcher, so it shows suggestions just as typing
     * would; an empty string restores the initial state.
     */
    public void setQueryText(String query) {
        mEditText.setText(query);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mEmptyIcon.getLayoutParams();
        // Portrait puts the empty icon 124dp from the top and landscape 94dp; any other
        // orientation keeps the current margin.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            params.setMargins(0, DipUtils.fromDpToPixel(124), 0, 0);
        else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            params.setMargins(0, DipUtils.fromDpToPixel(94), 0, 0);
        mEmptyIcon.setLayoutParams(params);
    }
}
