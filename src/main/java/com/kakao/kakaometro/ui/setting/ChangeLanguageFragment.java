/*
 * Settings screen for choosing the transit map language between English and Korean. The list has
 * one header row at position 0, then English and Korean rows carrying "en" and "ko". A tap on a
 * language row compares it with the stored map_language, falling back to the device language; only
 * when they differ is the new value stored and the main activity told to clear its WebView cache
 * and recreate its fragment. Every tap then closes this screen. A scroll listener shows the header
 * shadow while the list moves.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.DeviceInfoUtil;

import java.util.ArrayList;

public class ChangeLanguageFragment extends BaseFragment {

    private View mRootView;

    private RecyclerView mRecyclerView;
    private View mDividerShadow;

    private Context mContext;

    /**
     * Creates a fresh instance each time and opens it with the caller's name.
     */
    public static void show(String caller) {
        ChangeLanguageFragment fragment = new ChangeLanguageFragment();
        fragment.addOptions(1);
        fragment.open(caller);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_change_language;
    }

    @Override
    @NonNull public String getFragmentName() {
        return "CHANGE_LANGUAGE";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(View rootView, boolean createdView, Bundle savedInstanceState) {
        mRootView = rootView;
        mContext = getContext();

        ArrayList<SettingListType> settinglist = new ArrayList<>();

        settinglist.add(new SettingListType(12, "25", ""));
        // Positions 1 and 2 must match the cases in the click switch below.
        settinglist.add(new SettingListType(11, mContext.getString(R.string.language_english) + " (" + mContext.getString(R.string.language_english_en) + ")", "en"));
        settinglist.add(new SettingListType(11, mContext.getString(R.string.language_korean) + " (" + mContext.getString(R.string.language_korean_en) + ")", "ko"));

        ((TextView) rootView.findViewById(R.id.fragment_change_language_header).findViewById(R.id.fragment_gnb_text)).setText(mContext.getString(R.string.transit_map_language));
        // The header's back button closes this screen without changing the language.
        rootView.findViewById(R.id.fragment_change_language_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mDividerShadow = rootView.findViewById(R.id.fragment_change_language_divider_shadow);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_change_language_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //스크롤이 안되는 상태
                if (newState == 0) {
                    mDividerShadow.setVisibility(View.INVISIBLE);
                } else {
                    mDividerShadow.setVisibility(View.VISIBLE);
                }

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new SettingAdapter(mContext, settinglist, new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 1:
                        // With no stored value the device language counts as current, so on a
                        // device already set to English, tapping English stores nothing and
                        // reloads nothing.
                        if (!PreferenceManager.getString("map_language", DeviceInfoUtil.getLanguage()).equals("en")) {
                            PreferenceManager.putString("map_language", "en");
                            // Runs only when the language really changes, so a tap on the current
                            // language skips the cache clear and the recreation.
                            MainActivity.getInstance().clearWebViewCache();
                            MainActivity.getInstance().recreateFragment(null);
                        }
                        break;
                    case 2:
                        if (!PreferenceManager.getString("map_language", DeviceInfoUtil.getLanguage()).equals("ko")) {
                            PreferenceManager.putString("map_language", "ko");
                            MainActivity.getInstance().clearWebViewCache();
                            MainActivity.getInstance().recreateFragment(null);
                        }
                        break;
                }
                // Reached for any position, including the header row, so every tap closes the
                // screen.
                close();
            }

            @Override
            public void onCheckedChanged(int position, boolean isChecked) {

            }
        }));
        return rootView;
    }
}
