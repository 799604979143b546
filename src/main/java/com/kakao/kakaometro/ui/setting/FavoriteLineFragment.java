/*
 * Lets the user choose among the lines serving one station and reports the result to a listener.
 * show sets the listener and station id before open, because onCreateViewImpl reads the station id
 * to look up the station's lines through DBManager. The screen reuses the exclude-line layout and
 * its view ids. Tapping a line row sends the ids of the other lines to the listener and closes the
 * screen.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.BaseFragment;

import java.util.ArrayList;

/**
 * 즐겨찾기 화면에서 기본 노선 설정 프래그먼트
 */
public class FavoriteLineFragment extends BaseFragment {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private View mDividerShadow;
    private View mRootView;
    /**
     * Row 0 is the description and row 1 the header; line rows start at index 2, with the line
     * name as title and the line id as subtitle.
     */
    private ArrayList<SettingListType> mSettingList;
    private OnChangeResultListener mListener;
    /**
     * Read in onCreateViewImpl, so it must be set before the view is created.
     */
    private String mStationId;

    public interface OnChangeResultListener {
        public void onChanged(ArrayList<String> favoriteLine);
    }

    public static void show(String tag, String stationId, OnChangeResultListener listener) {
        FavoriteLineFragment fragment = new FavoriteLineFragment();
        fragment.addOptions(1);
        fragment.setListener(listener);
        fragment.setStationId(stationId);
        fragment.open(tag);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_exclude_line;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "TAG_FAVORITE_LINE";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(View v, boolean isNewCreated, Bundle savedInstanceState) {
        mRootView = v;
        mContext = this.getContext();
        ((TextView)v.findViewById(R.id.fragment_exclude_line_header).findViewById(R.id.fragment_gnb_text)).setText(mContext.getString(R.string.favorite_route_line));
        v.findViewById(R.id.fragment_exclude_line_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mDividerShadow = v.findViewById(R.id.fragment_exclude_line_shadow);

        mSettingList = new ArrayList<>();
        mSettingList.add(new SettingListType(14, mContext.getString(R.string.favorite_route_line_description), ""));
        mSettingList.add(new SettingListType(0, mContext.getString(R.string.general_train), ""));

        // Resolves the station to its master id first and lists the transfer lines of that id.
        ArrayList<String> lines = DBManager.getInstance(mContext).getTransferLines(DBManager.getInstance(mContext).getMasterStationId(mStationId));
        // Adds the lines in reverse of the order getTransferLines returns them.
        for (int i=lines.size()-1 ; i>=0 ; i--) {
            mSettingList.add(new SettingListType(1, DBManager.getInstance(mContext).getLineName(lines.get(i)), lines.get(i)));
        }

        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_exclude_line_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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
        mRecyclerView.setAdapter(new SettingAdapter(mContext, mSettingList, new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 and 1 are the description and header, so taps on them are ignored.
                if (position >= 2) {
                    ArrayList<String> favoriteLines = new ArrayList<>();
                    // Collects the line ids of every line row except the tapped one, in display
                    // order. Example: rows [desc, header, L3, L2, L1] with a tap at position 3
                    // give [L3, L1]. A station with a single line gives an empty list.
                    for (int i=2 ; i<mSettingList.size() ; i++){
                        if (position != i)
                            favoriteLines.add(mSettingList.get(i).subTitle);
                    }
                    // The listener is used without a null check, so it must be set through show or
                    // setListener first.
                    mListener.onChanged(favoriteLines);
                    close();
                }
            }

            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
            }
        }));
        return v;
    }

    public void setListener(OnChangeResultListener listener) {
        mListener = listener;
    }

    public void setStationId(String stationId) {
        mStationId = stationId;
    }
}
