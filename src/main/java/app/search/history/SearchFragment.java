/*
 * A station search screen with three views: a history list (history rows followed by a clear/edit
 * footer), a suggestion list fed by SearchTextWatcher, and an empty view. On view creation it
 * wires these up and then picks which one to show from the Realm history stored for the current
 * region. Picking a history row or a suggestion hides the keyboard, waits 300 ms, pops this
 * fragment and asks the "MAIN" fragment to show a station popup or a route result, logging
 * analytics. mainMode chooses the hint, the history filter and whether the footer is shown.
 * activeView, suggestDisposable and several views are package-visible so the text watcher and the
 * accessibility observer can drive them.
 */
package app.search.history;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import app.history.FavoriteManager;
import app.history.SubwayHistory;

import app.advertising.Analytics;
import app.advertising.AnalyticsEvents;

import app.routemap.SubwayManager;

import app.settings.FavoriteBackupFragment;

import app.util.AccessibilityUtils;
import app.util.AnimationHelper;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DisplayUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import app.util.KeyboardUtil;
import app.util.ResourceUtils;

import prefs.Prefs;

import io.reactivex.disposables.Disposable;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.ui.ads.CompositeNativeAdView;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.main.MainFragment;
import com.kakao.kakaometro.ui.panel.PanelGroup;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Both adapters are package-visible so AccessibilityObserver and SearchTextWatcher can read or
     * feed them.
     */
    SearchHistoryAdapter historyAdapter;
    SearchSuggestAdapter2 suggestAdapter;

    RecyclerView historyList;
    RecyclerView suggestList;
    View cancelButton;
    TextView emptyText;
    View suggestSubject;

    private View voiceButton;
    View emptyView;
    private View emptyIcon;
    private View dividerShadow;
    private EditText searchEdit;

    /**
     * The view that SearchTextWatcher hides once typing starts; changeState sets it to either
     * historyList or emptyView.
     */
    View activeView;

    private View rootView;
    private Context context;
    private Realm realm;
    /**
     * The in-flight suggest request, written and disposed by SearchTextWatcher so a newer query
     * cancels the older one.
     */
    Disposable suggestDisposable;

    /**
     * True only when show() was called with "MAIN"; false selects the via-search hint, type-0-only
     * history and a hidden footer.
     */
    private boolean mainMode = true;
    /**
     * Stations passed through setInformation; they feed the suggestion list when no history is
     * shown.
     */
    private ArrayList stations;
    private boolean startVoice = false;
    private CompositeNativeAdView adView;

    private RecyclerView.AdapterDataObserver accessibilityObserver;
    private ClearButtonAdapter footerAdapter;

    /**
     * Runs from a delayed post, so it returns when the fragment is no longer resumed. If popping
     * the back stack throws IllegalStateException, the popup is skipped but the analytics event
     * below is still sent.
     */
    private void showStationResult(String station, String stationId) {
        if (!isResumed()) return;
        try {
            MainFragment mainFragment = (MainFragment) FragmentUtils.findExistFragment(getActivity(), "MAIN");
            getFragmentManager().popBackStackImmediate();
            AnalyticsEvents.StationChoiceShow_addEvent(station, "Suggest");
            mainFragment.showStationPopup(stationId, station, true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        HashMap<String, String> properties = new HashMap<>();
        String masterId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(station);
        properties.put("search_metro_stop_id", masterId);
        Analytics.addStationSearchEvent("kakaometro_stop_id_searching", SubwayManager.getInstance().getSubwayInterface().getStationName(station), properties);
    }

    /**
     * Saves the station's master id as a history entry with empty extra fields before navigating,
     * then opens the result 300 ms after hiding the keyboard.
     */
    private void onSuggestSelected(String station) {
        String stationId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(station);
        FavoriteManager.getInstance(context).insertHistory(stationId, "", "");
        hideKeyboard();
        new Handler().postDelayed(() -> showStationResult(station, stationId), 300);
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(searchEdit);
    }

    private void startVoiceSearch() {

    }

    /**
     * Defaults to not starting voice search.
     */
    public static void show(String name, ArrayList<SubwayStation> stations) {
        show(name, stations, false);
    }

    private void onBackClicked(View view) {
        close();
    }

    /**
     * true shows the history list and makes it activeView. false shows suggestions from stations
     * only when the list is non-empty and the first station's line id begins with the current city
     * id (its first three characters); otherwise it shows the empty view. In both false branches
     * emptyView becomes activeView.
     */
    public void changeState(boolean showHistory) {
        if (showHistory) {
            emptyView.setVisibility(View.GONE);
            activeView = historyList;
            suggestList.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            activeView.setVisibility(View.VISIBLE);
        } else {
            if (!ListUtils.isEmpty(stations) && ((SubwayStation) stations.get(0)).getLineId().substring(0, 3).equals(AppUtils.getCityId())) {
                emptyView.setVisibility(View.GONE);
                suggestList.setVisibility(View.VISIBLE);
                suggestSubject.setVisibility(View.VISIBLE);
                suggestAdapter.keyInputByStations(stations, "");
            } else {
                suggestList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            historyList.setVisibility(View.GONE);
            // Resets the text SearchTextWatcher may have switched to the no-search-result message.
            emptyText.setText(ResourceUtils.getString(StringResources.no_history_item));
            cancelButton.setVisibility(View.GONE);
            activeView = emptyView;

        }
    }

    @Override public String getFragmentName() { return "SEARCH"; }
    @Override public View getRootView() { return rootView; }
    @Override protected int getRootViewId() { return LayoutIds.fragment_search; }
    public void hideKeyboard() { KeyboardUtil.hideKeyboard(getActivity(), searchEdit.getWindowToken()); }

    /**
     * Main mode shows history if any row exists for the region stored under "curLocation" (default
     * 0). Via mode counts only rows of type 0. It is called on view creation and again by
     * SearchTextWatcher whenever the query becomes empty.
     */
    public void initialFragmentState() {
        if (mainMode) {
            boolean isEmptyHistory = realm.where(SubwayHistory.class).equalTo("region", Prefs.getInt("curLocation", 0)).findAll().isEmpty();
            changeState(!isEmptyHistory);
        }
        else {
            boolean isEmptyVia = realm.where(SubwayHistory.class).equalTo("region", Prefs.getInt("curLocation", 0)).equalTo("type", 0).findAll().isEmpty();
            changeState(!isEmptyVia);
        }
        searchEdit.forceLayout();
    }

    public void loadData() {
        // historyAdapter is created only in onCreateViewImpl, so calls made before the view exists
        // do nothing.
        if (historyAdapter != null) {
            historyAdapter.loadData(mainMode);
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing the text fires SearchTextWatcher with an empty query, which restores the
        // initial state. The focus event then makes accessibility services re-announce the edit
        // box.
        if (view.getId() == ResourceIds.fragment_search_cancel) {
            searchEdit.setText("");
            searchEdit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        else if (view.getId() == ResourceIds.fragment_search_voice) {
            startVoiceSearch();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The empty icon's top margin is 124 dp in portrait and 94 dp in landscape. Any other
        // orientation keeps the current margins.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyIcon.getLayoutParams();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) params.setMargins(0, DisplayUtils.fromDpToPixel(124), 0, 0);
        else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) params.setMargins(0, DisplayUtils.fromDpToPixel(94), 0, 0);
        emptyIcon.setLayoutParams(params);
    }

    @Override
    protected View onCreateViewImpl(final View rootView, boolean showIntroAnim, Bundle savedInstanceState) {
        this.rootView = rootView;
        context = MainActivity.getInstance().getApplicationContext();
        // The Realm comes from FavoriteManager; this fragment only queries it.
        realm = FavoriteManager.getInstance(context).getRealmInstance();

        dividerShadow = rootView.findViewById(ResourceIds.fragment_search_divider_shadow);
        searchEdit = rootView.findViewById(ResourceIds.fragment_search_edit);
        if (mainMode) searchEdit.setHint(getString(StringResources.station_search));
        else searchEdit.setHint(getString(StringResources.via_search));
        // textWatcher is a field initialised at declaration, so it already exists when this runs.
        searchEdit.addTextChangedListener(textWatcher);

        rootView.findViewById(ResourceIds.fragment_search_back).setOnClickListener(this::onBackClicked);
        AccessibilityUtils.setA11YButtonType(rootView.findViewById(ResourceIds.fragment_search_back));

        historyList = rootView.findViewById(ResourceIds.fragment_search_history);
        historyList.setLayoutManager(new LinearLayoutManager(context));

        historyAdapter = new SearchHistoryAdapter(context, mainMode, new SearchHistoryAdapter.SearchHistoryListener() {
            @Override
            public void onItemClick(String item, boolean isFavorite) {
                hideKeyboard();
                // A null item opens the favourite backup screen instead of a result. Its callback
                // clears the "requireFavoriteBanner" flag and reloads the history.
                if (item == null) {
                    FavoriteBackupFragment.show("SEARCH", this::resetBannerAndReload);
                    return;
                }
                new Handler().postDelayed(() -> openSearchResult(item, isFavorite), 300);
            }

            @Override
            public void onFavoriteClick() {
                hideKeyboard();
            }

            private void resetBannerAndReload() {
                Prefs.putBoolean("requireFavoriteBanner", false);
                loadData();
            }

            private void openSearchResult(String item, boolean isFavorite) {
                // The 300 ms delay may land after the fragment pauses, so stale clicks are
                // dropped.
                if (!isResumed()) return;
                // A single id opens a station; comma-separated ids open a route (start, end, optional via)
                String[] parts = item.split(",");
                MainFragment mainFragment = (MainFragment) FragmentUtils.findExistFragment(getActivity(), "MAIN");
                // Makes the main fragment's root visible to accessibility services again before
                // control returns to it.
                if(mainFragment != null) {
                    mainFragment.getRootView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }

                // For example, "S1" gives one part and opens a station popup, also re-inserting it
                // into history. "A,B" routes from A to B with an empty via, and "A,B,C" routes
                // from A to B via C.
                if (parts.length < 2) {
                    try {
                        getFragmentManager().popBackStackImmediate();
                        AnalyticsEvents.StationChoiceShow_addEvent(item, isFavorite ? "Favorite" : "History");
                        FavoriteManager.getInstance(SearchFragment.this.context).insertHistory(item, "","");
                        mainFragment.showStationPopup(item, null, true);

                        HashMap<String, String> properties = new HashMap<>();
                        String masterId = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(item);
                        properties.put("search_metro_stop_id", masterId);
                        Analytics.addStationSearchEvent("kakaometro_stop_id_searching", SubwayManager.getInstance().getSubwayInterface().getStationName(item), properties);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        getFragmentManager().popBackStackImmediate();
                        mainFragment.showRouteResult(parts[0], parts[1], parts.length > 2 ? parts[2] : "", DateUtils.getCurrentTimeSecond(true), false);
                        AnalyticsEvents.RouteFinderRequest_addEvent("RouteResult");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The footer's action: it hides the keyboard and opens the history edit screen. If the
        // edit screen reports that a reload is needed, the history is reloaded and redrawn;
        // otherwise the screen switches to the suggestion or empty state.
        Function0 edit = new Function0() {
            @Override public Unit invoke() {
                hideKeyboard();
                SearchHistoryEditFragment.show(getFragmentName(), savedInstanceState, this::onEditResult);
                return Unit.INSTANCE;
            }

            private void onEditResult(boolean needReload) {
                if (needReload) {
                    historyAdapter.loadData(mainMode);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    changeState(false);
                }
            }
        };
        footerAdapter = new ClearButtonAdapter(edit);
        // The clear/edit footer is shown only in main mode.
        footerAdapter.setShow(mainMode);

        // The observer is registered and run once before the adapter is attached, so collection
        // info exists from the start; onDestroyView unregisters it.
        accessibilityObserver = new AccessibilityObserver(this);
        historyAdapter.registerAdapterDataObserver(accessibilityObserver);
        accessibilityObserver.onChanged();
        // Rows show history first, then the footer.
        historyList.setAdapter(new ConcatAdapter(historyAdapter, footerAdapter));

        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When idle with the first row fully visible, the shadow is hidden; when idle but
                // scrolled, it is left as it was. Dragging or settling always shows the shadow and
                // hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(((LinearLayoutManager) historyList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0)
                        dividerShadow.setVisibility(View.INVISIBLE);
                } else {
                    dividerShadow.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }
        });

        suggestList = rootView.findViewById(ResourceIds.fragment_search_suggest);
        suggestList.setLayoutManager(new LinearLayoutManager(context));
        suggestAdapter = new SearchSuggestAdapter2(context, this::onSuggestSelected);
        suggestAdapter.setActivity(getActivity());
        suggestList.setAdapter(suggestAdapter);

        // Same shadow and keyboard handling as the history list, applied to the suggestion list.
        suggestList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(((LinearLayoutManager) suggestList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0)
                        dividerShadow.setVisibility(View.INVISIBLE);
                } else {
                    dividerShadow.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }
        });

        searchEdit.setOnEditorActionListener(this);

        cancelButton = rootView.findViewById(ResourceIds.fragment_search_cancel);
        AccessibilityUtils.setA11YButtonType(cancelButton);
        cancelButton.setOnClickListener(this);
        voiceButton = rootView.findViewById(ResourceIds.fragment_search_voice);
        voiceButton.setOnClickListener(this);

        emptyView = rootView.findViewById(ResourceIds.fragment_search_empty);
        emptyIcon = rootView.findViewById(ResourceIds.fragment_search_empty_icon);
        emptyText = rootView.findViewById(ResourceIds.fragment_search_empty_text);
        suggestSubject = rootView.findViewById(ResourceIds.fragment_search_suggest_subject);

        adView = rootView.findViewById(ResourceIds.banner_ads_layout);
        // Attaches the banner ad to this fragment using the search ad unit id from string
        // resources.
        adView.registerToFragment(this, getString(StringResources.adfit_unit_id_search));

        // Must run after all views are looked up, because changeState touches emptyView,
        // suggestSubject, cancelButton and both lists.
        initialFragmentState();

        if(showIntroAnim) {
            AnimationHelper.showIntro(rootView.findViewById(ResourceIds.fragment_search_header),
                    rootView.findViewById(ResourceIds.fragment_search_history),
                    rootView.findViewById(ResourceIds.fragment_search_history));
        }
        if (startVoice) startVoiceSearch();
        else {
            // Showing the keyboard is posted to the edit text's queue so it runs after the view is
            // attached and focused.
            searchEdit.requestFocus();
            searchEdit.post(this::showKeyboard);
        }

        MainActivity.getInstance().hideStationDetail(PanelGroup.PANEL_TYPE_NO_ANIM);
        // Applies the orientation-specific empty-icon margin for the current configuration, since
        // onConfigurationChanged is otherwise only called on a change.
        onConfigurationChanged(context.getResources().getConfiguration());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the observer from touching historyList after the view is gone.
        historyAdapter.unregisterAdapterDataObserver(accessibilityObserver);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Suggestions already update on every keystroke, so the search key only closes the
        // keyboard; returning true consumes it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() { super.onPause(); hideKeyboard(); }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.tagScreen("Search");
    }

    @Override public void onSaveInstanceState(Bundle outState) {}

    public void setInformation(ArrayList<SubwayStation> stations, boolean mainMode) {
        this.stations = stations;
        this.mainMode = mainMode;
    }

    public void setQueryText(String text) {
        searchEdit.setText(text);
    }


    /**
     * startVoice is set before open(); mainMode is true only when name is "MAIN".
     */
    public static void show(String name, ArrayList<SubwayStation> stations, boolean startVoice) {
        SearchFragment fragment = new SearchFragment();
        fragment.startVoice = startVoice;
        fragment.addOptions(1);
        fragment.open(name);
        fragment.setInformation(stations, name.equals("MAIN"));
    }

    /**
     * Holds this fragment so typing can switch views and start suggest requests.
     */
    TextWatcher textWatcher = new SearchTextWatcher(this);
}
