/*
 * Shows a three-row list of walking speeds for transfers and saves the tapped choice. Rows are
 * built once as CHECK2 items with speed labels, a shared SettingAdapter displays them, and a tap
 * stores the row index in the "transfer_walk" preference before redrawing the list. The header
 * back button closes the fragment, and the same scroll rule as the main settings screen controls
 * the divider shadow.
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

import java.util.ArrayList;

public class TransferWalkSettingFragment extends com.kakao.kakaometro.ui.common.BaseFragment
{
    private Context mContext;

    private RecyclerView mRecyclerView;
    private View mDividerShadow;
    private View mRootView;

    /**
     * Each call makes a fresh fragment and opens it under callerTag.
     */
    public static void show(String callerTag)
    {
        TransferWalkSettingFragment fragment = new TransferWalkSettingFragment();
        fragment.addOptions(1);
        fragment.open(callerTag);
    }
    protected int getRootViewId() { return R.layout.fragment_transfer_walk; }
    @NonNull @Override
    public String getFragmentName() {
        return "TAG_TRANSFER_WALK";
    }
    public View getRootView() { return mRootView; }

    @Override protected View onCreateViewImpl (View view, boolean isViewCreated, Bundle savedInstanceState)
    {
        mRootView = view;
        mContext = getContext();

        TextView title = (TextView)view.findViewById(R.id.fragment_transfer_walk_header).findViewById(R.id.fragment_gnb_text);
        title.setText(mContext.getString(R.string.transfer_walk_speed));
        view.findViewById(R.id.fragment_transfer_walk_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick (View v) { close(); }
        });

        mDividerShadow = view.findViewById(R.id.fragment_transfer_walk_shadow);

        // Row order sets the saved value: index 0 is the fast speed, 1 is normal and 2 is low, so
        // reordering these rows would change what stored values mean.
        ArrayList<SettingListType> mSettingList = new ArrayList<>();
        mSettingList.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_CHECK2, mContext.getString(R.string.fast_speed), "6.0km/h"));
        mSettingList.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_CHECK2, mContext.getString(R.string.normal_speed), "4.5km/h"));
        mSettingList.add(new SettingListType(SettingListType.SETTING_LIST_TYPE_CHECK2, mContext.getString(R.string.low_speed), "3.5km/h"));
        mRecyclerView = (RecyclerView)view.findViewById(R.id.fragment_transfer_walk_list);
        // Shows the shadow while scrolling; when scrolling stops it is hidden only if the first
        // row is fully visible.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override public void onScrollStateChanged (RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                //스크롤 상태 정지
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int firstVisibleViewPos
                            = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if(firstVisibleViewPos == 0)
                    {
                        mDividerShadow.setVisibility(View.INVISIBLE);
                    }
                }else{
                    mDividerShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new SettingAdapter(mContext, mSettingList, new SettingAdapter.OnItemClickListener()
        {
            @Override public void onItemClick (int position)
            {
                // Saves the row position as the chosen speed, for example 1 for the 4.5km/h row,
                // then rebinds every row.
                PreferenceManager.putInt("transfer_walk", position);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }

            // These rows have no checkbox toggle to handle, so this callback does nothing.
            @Override public void onCheckedChanged (int position, boolean ischecked) {}
        }));

        return view;
    }

}
