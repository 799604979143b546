/*
 * Stores on/off flags that decide which lines route search may use, and shows them as a toggle
 * list. The two static getters read the flags back as maps from line id to boolean, where true,
 * also the default when nothing is stored, means the line stays in. The rows built in
 * onCreateViewImpl write the same preference keys: rows with a non-empty subtitle use the
 * "include_exp" prefix and rows with an empty subtitle use "include". So the getters and the rows
 * must list the same line names under the same prefix.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 경로 탐색에서 제외할 노선 설정 프래그먼트
 */
public class ExcludeLineFragment extends BaseFragment {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private View mDividerShadow;
    private View mRootView;

    public interface OnChangeResultListener {
        public void onChanged();
    }

    public static void show(String tag) {
        ExcludeLineFragment fragment = new ExcludeLineFragment();
        fragment.addOptions(1);
        fragment.open(tag);
    }

    /**
     * Returns the flags for the two lines shown with the express subtitle, keyed by the id
     * DeviceInfoUtil.getLineId derives from each line's display name. The key "include_exp" + id
     * matches what onCheckedChanged writes for a row whose subtitle is non-empty. A line never
     * toggled reads as true, so with an empty preference store both entries are true.
     */
    public static Map<String, Boolean> getExcludeExpressLineSetting(Context c) {
        Map<String, Boolean> excludeLines = new HashMap<>();
        String key = DeviceInfoUtil.getLineId(c, c.getString(R.string.ses1_name));
        excludeLines.put(key, PreferenceManager.getBoolean("include_exp" + key, true));
        key = DeviceInfoUtil.getLineId(c, c.getString(R.string.ses9_name));
        excludeLines.put(key, PreferenceManager.getBoolean("include_exp" + key, true));
        return excludeLines;
    }

    /**
     * Same lookup for the four lines shown without a subtitle, under the "include" prefix. These
     * names must stay the same set as those rows, or a toggle would write a key this map never
     * reads.
     */
    public static Map<String, Boolean> getExcludeNormalLineSetting(Context c) {
        Map<String, Boolean> excludeLines = new HashMap<>();
        String key = DeviceInfoUtil.getLineId(c, c.getString(R.string.ses26_name));
        excludeLines.put(key, PreferenceManager.getBoolean("include" + key, true));
        key = DeviceInfoUtil.getLineId(c, c.getString(R.string.ses33_name));
        excludeLines.put(key, PreferenceManager.getBoolean("include" + key, true));
        key = DeviceInfoUtil.getLineId(c, c.getString(R.string.ses27_name));
        excludeLines.put(key, PreferenceManager.getBoolean("include" + key, true));
        key = DeviceInfoUtil.getLineId(c, c.getString(R.string.ses34_name));
        excludeLines.put(key, PreferenceManager.getBoolean("include" + key, true));
        return excludeLines;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_exclude_line;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "TAG_EXCLUDE_LINE";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(View v, boolean isNewCreated, Bundle savedInstanceState) {
        mRootView = v;
        mContext = this.getContext();
        ((TextView)v.findViewById(R.id.fragment_exclude_line_header).findViewById(R.id.fragment_gnb_text)).setText(mContext.getString(R.string.exclude_route_line));
        v.findViewById(R.id.fragment_exclude_line_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mDividerShadow = v.findViewById(R.id.fragment_exclude_line_shadow);

        // Rows are kept in display order, and the positions the adapter reports index straight
        // into this list. This is how onCheckedChanged finds the tapped row's title and subtitle.
        final ArrayList<SettingListType> settinglist = new ArrayList<>();
        settinglist.add(new SettingListType(14, mContext.getString(R.string.exclude_route_line_description), ""));
        settinglist.add(new SettingListType(0, mContext.getString(R.string.express_train), ""));
        // A non-empty subtitle is what routes this row's toggle to the "include_exp" key that
        // getExcludeExpressLineSetting reads.
        settinglist.add(new SettingListType(13, mContext.getString(R.string.ses1_name), mContext.getString(R.string.express)));
        settinglist.add(new SettingListType(13, mContext.getString(R.string.ses9_name), mContext.getString(R.string.express)));
        settinglist.add(new SettingListType(0, mContext.getString(R.string.general_train), ""));
        // An empty subtitle routes this row's toggle to the "include" key that
        // getExcludeNormalLineSetting reads.
        settinglist.add(new SettingListType(13, mContext.getString(R.string.ses26_name), ""));
        settinglist.add(new SettingListType(13, mContext.getString(R.string.ses33_name), ""));
        settinglist.add(new SettingListType(13, mContext.getString(R.string.ses27_name), ""));
        settinglist.add(new SettingListType(13, mContext.getString(R.string.ses34_name), ""));
        settinglist.add(new SettingListType(7, "", ""));

        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_exclude_line_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The shadow is hidden only when scrolling stops with the first row fully visible.
                // Any drag or fling shows it, and an idle stop anywhere else leaves it shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position == 0)
                        mDividerShadow.setVisibility(View.INVISIBLE);
                } else {
                    mDividerShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false); // 변경 시 깜빡임 필요 없음
        mRecyclerView.setAdapter(new SettingAdapter(mContext, settinglist, new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                // The line id is derived from the row title exactly as the getters derive it from
                // the same string resource, so the keys agree. Example: tapping position 2
                // (ses1_name, subtitle express) writes "include_exp" + id, which
                // getExcludeExpressLineSetting reads back.
                String lineId = DeviceInfoUtil.getLineId(mContext, settinglist.get(position).title);
                if (settinglist.get(position).subTitle.isEmpty())
                    PreferenceManager.putBoolean("include" + lineId, isChecked);
                else
                    PreferenceManager.putBoolean("include_exp" + lineId, isChecked);

                // Rebinds only the tapped row so it shows the value just stored.
                mRecyclerView.getAdapter().notifyItemChanged(position);
            }
        }));

        return v;
    }
}
