/*
 * A bottom popup that shows one list at a time: setType picks one of three adapters made in init,
 * gives it its data and title, and resizes the list. The list height is a 49dp header plus 56dp
 * per row, capped at half the usable screen height except for the train schedule, and the list is
 * pushed down by a top margin of screen height minus list height. Making the popup visible runs a
 * slide-up and dim animation and hides the current fragment and the panel group from
 * accessibility, and any other visibility restores them. The screen height is read after the first
 * layout, on resizePopup(int) and after each orientation change.
 */
package com.kakao.kakaometro.ui.popuplist;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.OnItemClickListener;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.panel.PanelGroup;
import app.util.AnimationHelper;
import app.util.DisplayUtils;
import com.kakao.kakaometro.util.FragmentUtils;
import com.kakao.kakaometro.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupListRelativeLayout extends RelativeLayout {

    //Type of popup
    public static final int POPUP_TYPE_EXIT_INFO = 1;
    /**
     * Each type is matched in setType to an adapter, a title and the expected shape of the data
     * argument.
     */
    public static final int POPUP_TYPE_TRAIN_SCHEDULE = 2;
    public static final int POPUP_TYPE_NEAR_EXIT_DOOR = 3;
    public static final int POPUP_TYPE_NEAR_STATION = 4;

    private Context mContext;
    private View mBackground;
    private View mPopupList;
    private View mShadowDivider;
    private RecyclerView mRecyclerView;
    private TextView mSubject;
    /**
     * Stays 0 until the posted runnable, resizePopup(int) or an orientation change fills it in.
     */
    private int mScreenHeight;

    private PopupExitListAdapter mExitListAdapter;
    private PopupTrainScheduleListAdapter mTrainScheduleAdapter;
    private PopupNearStationListAdapter mNearStationListAdapter;
    /**
     * The adapter chosen by the last setType call; resizing does nothing while it is null.
     */
    RecyclerView.Adapter mFinalAdapter;
    /**
     * Also read by the slide-up animation in setVisibility, so a resize must happen before
     * showing.
     */
    private int mListHeight; //popup list height

    public PopupListRelativeLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PopupListRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PopupListRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    //type: popup type, data: list data,
    public void setType(int type, Object data, OnItemClickListener pListener) {
        String stationId;
        JSONArray exitList;
        boolean direction;

        // An unknown type changes nothing, leaving the previous title, adapter and size in place.
        switch (type) {
            case POPUP_TYPE_EXIT_INFO:
                mSubject.setText(mContext.getString(R.string.exit_no));
                mRecyclerView.setAdapter(mExitListAdapter);
                // Direction 0 hides the near-door text, giving a plain exit list.
                mExitListAdapter.setData(0, (JSONArray) data, pListener); //receive exitlist data

                mFinalAdapter = mExitListAdapter;
                resizePopup(mExitListAdapter);
                break;
            case POPUP_TYPE_TRAIN_SCHEDULE:
                mSubject.setText(mContext.getString(R.string.prev_next_train));
                mRecyclerView.setAdapter(mTrainScheduleAdapter);
                mTrainScheduleAdapter.setData((ArrayList) data, pListener); //receive train schedule data

                mFinalAdapter = mTrainScheduleAdapter;
                resizePopup(mTrainScheduleAdapter);
                break;
            case POPUP_TYPE_NEAR_EXIT_DOOR:
                try {
                    // data must be a JSONObject with "station", "json" and "direction"; if any
                    // lookup fails, the catch below skips the title, adapter and resize.
                    stationId = ((JSONObject) data).getString("station");
                    exitList = ((JSONObject)data).getJSONArray("json");
                    direction = ((JSONObject)data).getBoolean("direction");

                    // The formatted title is parsed as HTML, so markup in the format string is
                    // rendered.
                    mSubject.setText(Html.fromHtml(String.format(mContext.getString(R.string.nearest_exit_formatted), DBManager.getInstance(mContext).getStationName(stationId))));
                    mRecyclerView.setAdapter(mExitListAdapter);
                    // true maps to direction 1 (first part of "express_exit"), false to 2 (second
                    // part).
                    mExitListAdapter.setData(direction ? 1 : 2, exitList, pListener); //receive exitlist data

                    mFinalAdapter = mExitListAdapter;
                    resizePopup(mExitListAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case POPUP_TYPE_NEAR_STATION:
                mSubject.setText(mContext.getString(R.string.near_station));
                mRecyclerView.setAdapter(mNearStationListAdapter);
                mNearStationListAdapter.setData((ArrayList) data, pListener); //receive near station data

                mFinalAdapter = mNearStationListAdapter;
                resizePopup(mNearStationListAdapter);
                break;
        }
    }

    /**
     * Called from every constructor, so all views and the three adapters exist before setType can
     * be used.
     */
    public void init() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_list, this);

        //set cancel button's event listener
        v.findViewById(R.id.popup_list_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the cancel button and the background tap go through the overridden
                // setVisibility, which restores accessibility for the screen behind.
                PopupListRelativeLayout.this.setVisibility(View.GONE);
            }
        });

        mBackground = v.findViewById(R.id.popup_list_background);
        mBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupListRelativeLayout.this.setVisibility(INVISIBLE);
            }
        });

        mShadowDivider = v.findViewById(R.id.popup_list_divider_shadow);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.popup_list_body);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The shadow shows while scrolling and is hidden on idle only when the first row
                // is fully visible, i.e. the list is back at its top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position == 0) {
                        mShadowDivider.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mShadowDivider.setVisibility(View.VISIBLE);
                }
            }
        });
        mTrainScheduleAdapter = new PopupTrainScheduleListAdapter(mContext);
        mExitListAdapter = new PopupExitListAdapter(mContext);
        mNearStationListAdapter = new PopupNearStationListAdapter(mContext);

        mPopupList = v.findViewById(R.id.popup_list_layout);
        // Posted so the usable size is read once the view is attached; the check keeps a height
        // already set by resizePopup(int).
        post(new Runnable() {
            @Override
            public void run() {
                if (mScreenHeight == 0) {
                    mScreenHeight = ViewUtils.getUseableScreenSize().y;
                }
            }
        });

        mSubject = (TextView) v.findViewById(R.id.popup_list_subject);
    }

    /**
     *
     * @param pScreenHeight height of fullscreen mode
     */
    public void resizePopup(int pScreenHeight) {
        // If the passed height equals the activity's full-screen height it is used as is,
        // otherwise the usable size is read again.
        int fullScreenHeight = MainActivity.getInstance().getScreenHeight();
        mScreenHeight = fullScreenHeight == pScreenHeight ? pScreenHeight : ViewUtils.getUseableScreenSize().y;

        resizePopup(mFinalAdapter);
    }

    private void resizePopup(RecyclerView.Adapter adapter) {
        // Checks mFinalAdapter rather than the argument; setType assigns it just before each call.
        if (mFinalAdapter != null) {
            int maxHeight = ViewUtils.getUseableScreenSize().y / 2;
            // Example: 3 rows give 49dp + 3 × 56dp = 217dp, converted to pixels; if that is more
            // than half the usable height, the half is used instead.
            int calcurateHeight = DisplayUtils.fromDpToPixel(49) + (DisplayUtils.fromDpToPixel(56) * adapter.getItemCount());
            int height = (adapter instanceof PopupTrainScheduleListAdapter) || maxHeight >= calcurateHeight ? calcurateHeight : maxHeight;
            mListHeight = height;

            // Example: with a 1920px screen height and a 651px list, the top margin is 1269px, so
            // the list sits against the bottom edge.
            int margin = mScreenHeight - mListHeight;
            LayoutParams rp = (LayoutParams) mPopupList.getLayoutParams();
            rp.setMargins(0, margin, 0, 0);
            mPopupList.setLayoutParams(rp);
            mPopupList.requestLayout();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The top fragment and panel group are looked up on each call, so whatever is frontmost at
        // that time gets hidden or restored.
        BaseFragment fragment = (BaseFragment) FragmentUtils.getLastFragment(MainActivity.getInstance());
        PanelGroup panel = MainActivity.getInstance().getPanelGroup();
        if (visibility == VISIBLE) {
            AnimationHelper.slideUpAndDimAnimation(mBackground, mPopupList, mListHeight);
            // setImportantForAccessibility needs API 16 (Jelly Bean), so older devices skip the
            // accessibility change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (fragment != null) {
                    fragment.getRootView().setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
                if (panel != null) {
                    panel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (fragment != null) {
                    fragment.getRootView().setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
                if (panel != null) {
                    panel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Waits for the next global layout so the usable size reflects the new orientation before
        // the list is resized.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils.addOnGlobalLayoutListener(this, () -> {
                mScreenHeight = ViewUtils.getUseableScreenSize().y;
                resizePopup(mFinalAdapter);
            });
        }
    }
}
