/*
 * Lets the user pick a station while setting up a widget. Each edit of the search field cancels
 * the previous request and fetches suggestions for the region saved under "appWidgetRegion", then
 * shows them in a RecyclerView. Tapping a suggestion opens AppWidgetDetailConfigurationActivity
 * with the station id, region and widget type. With an empty query, the near stations given to
 * setInformation are listed when their line belongs to the current city. A popup changes the
 * region, and keyboard events hide the region selector or bring it back.
 */
package net.ixtetra.subway.appwidget;

import net.ixtetra.subway.R;
import app.advertising.Analytics;

import prefs.Prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.SuggestRepository;
import app.util.AccessibilityUtils;
import app.util.AnimationHelper;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.KeyboardUtil;
import app.util.Logger2;
import app.util.ResourceUtils;
import app.util.ToastUtils;

import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.suggest.Suggest;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.KeyboardDetectableRelativeLayout;
import com.kakao.kakaometro.ui.common.WeakFocusEditText;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import net.ixtetra.subway.appwidget.adapter.SearchSuggestAdapter;
import net.ixtetra.subway.appwidget.util.StringUtils;

public class AppWidgetSearchFragment extends BaseFragment implements
        View.OnClickListener, TextView.OnEditorActionListener {

    private Context mContext;
    private View mRootView;
    /**
     * Set by the keyboard listener and read by onClick, which restores the region selector only
     * while the keyboard is closed.
     */
    private boolean mKeyboardShown = false;
    /**
     * Read by changeState. It stays null until setInformation is called.
     */
    private ArrayList<SubwayStation> mNearStation;

    private WeakFocusEditText mEditText;
    /**
     * 지역 설정 View
     */
    private View mRegionLayout;
    private TextView mRegionText;


    /**
     * Inner Components of EditText
     */
    private View mSearchBarLayout;
    View mBtnCancel;

    RecyclerView mSuggestView;
    private View mShadowDivider;

    SearchSuggestAdapter mSuggestAdapter;

    // 결과가 없는 경우의 View
    View mEmptyView;
    TextView mEmptyText;

    /**
     * The near stations are assigned only after open(query) has been called on the new fragment.
     */
    public static void show(String query, ArrayList<SubwayStation> nearStation) {
        AppWidgetSearchFragment fragment = new AppWidgetSearchFragment();
        fragment.addOptions(1);
        fragment.open(query);

        fragment.setInformation(nearStation);
    }

    public void setInformation(ArrayList<SubwayStation> nearStation) {
        this.mNearStation = nearStation;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.a_appwidget_search;
    }

    @Override
    protected View onCreateViewImpl(View basket, boolean needsIntro, Bundle inState) {
        mRootView = basket;
        mContext = getActivity();

        mShadowDivider = mRootView.findViewById(R.id.shadow_divider);

        mRegionLayout = mRootView.findViewById(R.id.btn_region);
        mEditText = (WeakFocusEditText) mRootView.findViewById(R.id.keyboard_edittext);
        mEditText.setHint(getString(R.string.title_keyboard_search));
        // This watcher drives the whole suggestion flow, as every edit, clearing included, ends in
        // afterTextChanged.
        mEditText.addTextChangedListener(textWatcher);

        mSearchBarLayout = mRootView.findViewById(R.id.search_bar_layout);

        KeyboardDetectableRelativeLayout mainLayout = (KeyboardDetectableRelativeLayout) mRootView.findViewById(R.id.main);
        mainLayout.setOnKeyboardShownListener(new KeyboardDetectableRelativeLayout.OnKeyboardShownListener() {
            @Override
            public void onKeyboardShown(boolean isShowing) {
                Logger2.d("appwidget", isShowing ? "on Keyboard Shown" : "on Keyboard Closed");
                mKeyboardShown = isShowing;
                // The region selector is hidden while typing. forceLayout marks the search bar to
                // be measured again.
                if (isShowing) {
                    mEditText.requestFocus();
                    mRegionLayout.setVisibility(View.GONE);
                    mSearchBarLayout.forceLayout();
                } else {
                    mEditText.clearFocus();
                    // The selector only comes back if the field is blank, so a typed query keeps
                    // it hidden after the keyboard closes.
                    if (StringUtils.isBlank(mEditText.getText().toString())) {
                        mRegionLayout.setVisibility(View.VISIBLE);
                        mSearchBarLayout.forceLayout();
                    }
                }
            }
        });

        // Falls back to the "curLocation" preference and then to 0. The value indexes
        // subway_region directly, so it must lie within that array.
        final int region = Prefs.getInt("appWidgetRegion", Prefs.getInt("curLocation", 0));
        final String[] regionArray = mContext.getResources().getStringArray(R.array.subway_region);
        mRegionText = (TextView) mRootView.findViewById(R.id.subway_region);
        mRegionText.setText(regionArray[region]);
        mRegionLayout.setOnClickListener(view -> {
            // Popup 생성
            final ListPopupWindow popup = new ListPopupWindow(mContext);
            popup.setAdapter(new SubwayRegionAdapter(mContext, android.R.layout.simple_list_item_checked, regionArray));
            popup.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.appwidget_station_search_list_bg));
            popup.setWidth(DisplayUtils.fromDpToPixel(115));
            popup.setHeight(ListPopupWindow.WRAP_CONTENT);
            popup.setAnchorView(mRegionLayout);
            popup.setDropDownGravity(Gravity.TOP | Gravity.RIGHT);
            popup.setHorizontalOffset(-DisplayUtils.fromDpToPixel(8));
            popup.setModal(true);
            // Saves the picked index, resets the list to its empty-query state, updates the label
            // and confirms the change with a toast.
            popup.setOnItemClickListener((adapterView, view1, i, l) -> {
                popup.dismiss();
                Prefs.putInt("appWidgetRegion", i);
                initialFragmentState();
                mRegionText.setText(regionArray[i]);
                mSearchBarLayout.requestLayout();

                ToastUtils.show(getActivity(), String.format(getString(R.string.search_widget_region_change_toast), regionArray[i]));
            });
            popup.show();
        });

        mSuggestView = (RecyclerView) mRootView.findViewById(R.id.suggest_view);
        mSuggestView.setLayoutManager(new LinearLayoutManager(mContext));
        // The region extra re-reads the preference, using the region loaded at creation as its
        // default. The cast requires the host activity to be an AppWidgetConfigurationActivity.
        mSuggestAdapter = new SearchSuggestAdapter(mContext, id -> {
            startActivity(new Intent(mContext, AppWidgetDetailConfigurationActivity.class)
                    .putExtra("stationid", id)
                    .putExtra("region", Prefs.getInt("appWidgetRegion", region))
                    .putExtra("type", ((AppWidgetConfigurationActivity) getActivity()).getWidgetType()));
        });
        mSuggestView.setAdapter(mSuggestAdapter);
        // Any drag or fling shows the shadow divider and hides the keyboard. When scrolling stops,
        // the divider is hidden only if the first item is fully visible, meaning the list is at
        // its top.
        mSuggestView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(((LinearLayoutManager)mSuggestView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                        mShadowDivider.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mShadowDivider.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }
        });

        // register key handlers
        mEditText.setOnEditorActionListener(this);

        mBtnCancel = mRootView.findViewById(R.id.btn_cancel);
        AccessibilityUtils.setA11YButtonType(mBtnCancel);
        mBtnCancel.setOnClickListener(this);

        mEmptyView = mRootView.findViewById(R.id.empty_view);
        mEmptyText = (TextView) mRootView.findViewById(R.id.empty_text);

        // Applies the empty-query state before the user has typed anything.
        initialFragmentState();

        if (needsIntro)
            AnimationHelper.showIntro(mRootView.findViewById(R.id.search_bar_layout),
                    null, null);
        return mRootView;
    }

    /**
     * Inflates its own row layout, ignoring the resource passed to super, and colours the saved
     * region in the selected blue.
     */
    private class SubwayRegionAdapter extends ArrayAdapter<String> {
        private String[] items;

        public SubwayRegionAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.a_sboard_station_search_item, null);
            }
            if(items != null && items.length > position) {
                String item = items[position];
                if (item != null) {
                    TextView textView = (TextView) v.findViewById(R.id.name);
                    if (textView != null) {
                        textView.setText(item);
                    }

                    // The saved region here defaults to 0 when the preference is unset.
                    if (Prefs.getInt("appWidgetRegion", 0) == position) {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.selected_blue));
                    }
                }
            }
            return v;
        }
    }

    /**
     * Shared reset, used at creation, after a region change and whenever the query becomes empty.
     */
    public void initialFragmentState() {
        changeState();
        mSearchBarLayout.forceLayout();
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getActivity(), mEditText.getWindowToken());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clearing the text runs afterTextChanged with an empty query, which resets the list. The
        // region selector is shown again only if the keyboard is closed, since the keyboard
        // listener restores it on close otherwise.
        if (id == R.id.btn_cancel) {
            mEditText.setText("");
            if(!mKeyboardShown) {
                mRegionLayout.setVisibility(View.VISIBLE);
                mSearchBarLayout.forceLayout();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key only closes the keyboard, because suggestions already follow each edit.
        // Returning true consumes it, and every other action is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.tagScreen("위젯설정");
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    public void setQueryText(String text) {
        mEditText.setText(text);
    }

    /**
     * Near stations are listed only when the first one's line id starts with the current city id.
     * For example, "SES2" gives "SES", which must equal AppUtils.getCityId(). The line id must
     * have at least three characters for substring. In every other case the list is hidden and the
     * empty view is left as it was. The cancel button is hidden either way.
     */
    public void changeState() {
        if (mNearStation != null && mNearStation.size() != 0) {
            String regionId = AppUtils.getCityId();

            if (mNearStation.get(0).getLineId().substring(0, 3).equals(regionId)) {
                mEmptyView.setVisibility(View.GONE);
                mSuggestView.setVisibility(View.VISIBLE);

                mSuggestAdapter.keyInput(mNearStation, "");
                mBtnCancel.setVisibility(View.GONE);
                return;
            }
        }
        mSuggestView.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
    }

    /**
     * Holds the in-flight suggestion request. Each edit disposes it, so only the latest query's
     * response reaches the views.
     */
    Disposable disposable;

    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (disposable != null) {
                if (!disposable.isDisposed())
                    disposable.dispose();
            }

            final String queryString = s.toString();

            if (queryString.length() == 0) {
                initialFragmentState();
            } else {
                mSuggestView.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);

                // The city code comes from the saved region index, defaulting to 0.
                disposable = SuggestRepository.INSTANCE.fetch(queryString, AppUtils.getCityCode(Prefs.getInt("appWidgetRegion", 0)), suggestResponse -> {
                    // A failed request and a request with zero suggestions both hide the list and
                    // show the server-error message.
                    if (suggestResponse.isError()
                            || suggestResponse.getSuggestResult().getCount() == 0) {
                        mSuggestView.setVisibility(View.GONE);
                        mEmptyText.setText(ResourceUtils.getString(R.string.message_error_server));
                        mEmptyView.setVisibility(View.VISIBLE);
                        return;
                    }

                    mSuggestView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);

                    // Stations keep the order of the suggestions, and the query string is passed
                    // to the adapter along with them.
                    ArrayList<SubwayStation> stations = new ArrayList();

                    for (Suggest suggest : suggestResponse.getSuggestResult().getSuggest()) {
                        stations.add(suggest.getSubwayStation());
                    }
                    mSuggestAdapter.keyInput(stations, queryString);
                });
            }
        }
    };

    @Override
    public String getFragmentName() {
        return "SEARCH";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }
}
