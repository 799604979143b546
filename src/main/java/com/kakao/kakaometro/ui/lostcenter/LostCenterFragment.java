/*
 * Builds the lost-center screen. It reads per-region lists from DBManager and flattens them into
 * one list, with a heading row before each region and a footer row at the end, then hands that
 * list to LostCenterAdapter. While building, it records in mPositionList the index where each
 * region group starts. After layout it scrolls to the group picked by the saved "curLocation"
 * preference. A scroll listener shows the header shadow unless the list rests at its top.
 */
package com.kakao.kakaometro.ui.lostcenter;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LostCenterFragment extends BaseFragment {
    private Context mContext;
    private View mRootView, mDividerShadow;
    private RecyclerView mRecyclerView;
    private ArrayList<LostCenterListType> mLostCenter;
    private ArrayList<Integer> mPositionList;

    /**
     * Creates and opens the fragment for the caller and passes "Menu.LostCenter" to
     * KinsightHelper.tagScreen.
     */
    public static void show(String caller) {
        LostCenterFragment fragment = new LostCenterFragment();
        fragment.addOptions(1);
        fragment.open(caller);
        KinsightHelper.tagScreen("Menu.LostCenter");
    }

    @Override
    protected int getRootViewId() {
        // Reuses the account-info layout, so every view id below comes from that layout.
        return R.layout.fragment_account_info;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "LOST_CENTER";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(View root, boolean isRefreshing, Bundle extras) {
        mContext = getContext();

        mRootView = root;

        TextView title = (TextView) root.findViewById(R.id.fragment_account_info_header).findViewById(R.id.fragment_gnb_text);
        title.setText(mContext.getString(R.string.lost_center));
        root.findViewById(R.id.fragment_account_info_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LostCenterFragment.this.close();
            }
        });

        // Both lists are created anew on each build, so a refresh doesn't append a second copy of
        // every region.
        mLostCenter = new ArrayList<>();
        mPositionList = new ArrayList<>();

        HashMap<String, ArrayList<LostCenterListType>> lostCenterInfo = DBManager.getInstance(mContext).getLostCenterInfo();

        // Start position of each region's section, indexed by the saved location
        mPositionList.add(mLostCenter.size());
        // SES and PSS share index 0, so both regions form one group. For example, with 3 SES and 2
        // PSS entries, SES fills rows 0–3 and PSS rows 4–6, so DGS starts at 7.
        generateLostCenter(lostCenterInfo, "SES");
        generateLostCenter(lostCenterInfo, "PSS");

        mPositionList.add(mLostCenter.size());
        generateLostCenter(lostCenterInfo, "DGS");

        mPositionList.add(mLostCenter.size());
        generateLostCenter(lostCenterInfo, "KJS");

        mPositionList.add(mLostCenter.size());
        generateLostCenter(lostCenterInfo, "DJS");

        // The footer's index is added last, making five entries. "curLocation" must therefore be 0
        // to 4, or the get below throws.
        mPositionList.add(mLostCenter.size());
        mLostCenter.add(new LostCenterListType(LostCenterListType.LOST_CENTER_LIST_TYPE_FOOTER, "", null, "", ""));

        mDividerShadow = root.findViewById(R.id.fragment_account_info_divider_shadow);
        mRecyclerView = (RecyclerView)root.findViewById(R.id.fragment_account_info_list);
        // Moving the list shows the shadow. Coming to rest with row 0 fully visible hides it, and
        // resting anywhere else leaves it shown.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if(firstVisibleItem == 0) mDividerShadow.setVisibility(View.INVISIBLE);
                }else {
                    mDividerShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new LostCenterAdapter(mContext, mLostCenter));

        // Posted so the scroll runs after the adapter and layout manager are attached and the view
        // has been laid out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(mPositionList.get(PreferenceManager.getInt("curLocation", 0)));
            }
        });

        return root;
    }

    /**
     * Adds a heading row with the city name for localType, then every entry for that region in
     * order. The map must hold a list for localType; a missing key yields null and size() throws.
     */
    public void generateLostCenter(HashMap<String, ArrayList<LostCenterListType>> lostCenterInfo, String localType) {
        ArrayList<LostCenterListType> lostCenterByLocal = lostCenterInfo.get(localType);

        mLostCenter.add(new LostCenterListType(LostCenterListType.LOST_CENTER_LIST_TYPE_SUBJECT, DeviceInfoUtil.getCityName(mContext, localType), null, "", ""));

        for(int i = 0 ; i < lostCenterByLocal.size() ; i++) {
            mLostCenter.add(lostCenterByLocal.get(i));
        }
    }
}
