/*
 * Hosts the search-history edit screen: a RecyclerView backed by SearchHistoryEditAdapter with
 * drag support, plus cancel, delete and select-all buttons. The adapter's selection callback sets
 * the button labels and the mRequireSelect flag, which tells the select-all button whether to
 * select or clear every row. Delete runs requestErase, and only when nothing remains does the
 * completion callback report iscancel false and close the screen. Cancel and back report true. The
 * listener given to show is stored before the fragment opens, so it is already set when any button
 * can be pressed.
 */
package com.kakao.kakaometro.ui.searcher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.OnCompleteListener;

public class SearchHistoryEditFragment extends BaseFragment implements View.OnClickListener{

    private View mRootView;
    private View mShadowDivider;
    private TextView mDeleteBtn , mSelectAllBtn;
    private RecyclerView mHistoryView;
    private SearchHistoryEditAdapter mAdapter;
    /**
     * True while some row is unchecked, so the left button acts as select all; false when every
     * row is checked.
     */
    private boolean mRequireSelect = true;

    private Context mContext;
    private SearchHistoryEditFragment.OnBackListener mListener;

    public static void show(String tag, Bundle args, OnBackListener listener){
        BaseFragment f = new SearchHistoryEditFragment();
        f.addOptions(1);
        ((SearchHistoryEditFragment)f).open(tag, listener);
    }

    public void open(String tag, OnBackListener listener){
        mListener = listener;
        super.open(tag);
    }

    @Override
    protected int getRootViewId(){
        return R.layout.fragment_search_history_edit;
    }

    @NonNull
    @Override
    public String getFragmentName(){
        return "SEARCH_HISTORY_EDIT";
    }

    @Override
    public View getRootView(){
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(View rootView, boolean shouldBeUpdate, Bundle args) {

        mRootView = rootView;
        mContext = getContext();
        mHistoryView = (RecyclerView) rootView.findViewById(R.id.fragment_search_history_body);
        mHistoryView.setLayoutManager(new LinearLayoutManager(mContext));

        mShadowDivider = rootView.findViewById(R.id.fragment_search_divider_shadow);

        rootView.findViewById(R.id.fragment_search_history_cancel).setOnClickListener(this);
        mDeleteBtn = (TextView) rootView.findViewById(R.id.fragment_search_history_edit_div_right);
        mDeleteBtn.setOnClickListener(this);
        mSelectAllBtn = (TextView) rootView.findViewById(R.id.fragment_search_history_edit_div_left);
        mSelectAllBtn.setOnClickListener(this);

        // Called after each tap, select all, deselect all and erase, with the checked count and
        // the total row count.
        mAdapter = new SearchHistoryEditAdapter(mContext, mHistoryView, new SearchHistoryEditAdapter.OnSelectedListener() {
            @Override
            public void onSelectedListener(int checkcount, int totalcount) {
                String mDeleteText = mContext.getString(R.string.delete);

                if(checkcount >0 ){
                    // The delete label gets the checked count wrapped in red font markup, which
                    // Html.fromHtml below turns into styled text.
                    mDeleteText = mContext.getString(R.string.delete) + String.format("<font color=\"#ff3b30\"> %d </font>", checkcount);
                }

                // With 5 rows and 5 checked, the button offers deselect all; any unchecked row
                // switches it back to select all.
                if(checkcount < totalcount){
                    mSelectAllBtn.setText(getString(R.string.select_all));
                    mRequireSelect = true;
                }else{
                    mSelectAllBtn.setText(getString(R.string.deselect_all));
                    mRequireSelect = false;
                }
                mDeleteBtn.setText(Html.fromHtml(mDeleteText));

            }
        });
        mHistoryView.setAdapter(mAdapter);
        mHistoryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At rest, the shadow is hidden only when row 0 is fully visible; any other scroll
                // state shows it.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) mHistoryView.getLayoutManager();
                    int firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();

                    if (firstVisibleItem == 0) mShadowDivider.setVisibility(View.INVISIBLE);
                } else{
                    mShadowDivider.setVisibility(View.VISIBLE);
                }
            }
        });

        // The callback is given the adapter as its ItemTouchHelperListener, so drags reach the
        // adapter's move methods.
        ItemTouchHelper.Callback callback = new SearchItemTouchHelperCallback(mAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mHistoryView);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_search_history_cancel) {
            mListener.onBackListener(true);
            close();
        }else if(view.getId() == R.id.fragment_search_history_edit_div_right){

            // Completion fires only when erasing leaves both sections empty; otherwise the screen
            // stays open with a refreshed list.
            mAdapter.requestErase(new OnCompleteListener() {
                @Override
                public void onComplete() {
                    mListener.onBackListener(false);
                    close();
                }
            });
        }else if(view.getId() == R.id.fragment_search_history_edit_div_left){

            if(mRequireSelect){
                mAdapter.selectAll();
            }else{
                mAdapter.deselectAll();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is reported as a cancel before the base class handles it.
        mListener.onBackListener(true);
        return super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        KinsightHelper.tagScreen("Search.HistoryEdit");
    }

    public interface OnBackListener{
        void onBackListener(boolean iscancel);
    }
}
