/*
 * Account settings screen: builds a fixed list of rows for SettingAdapter and reacts to taps by
 * position. Tapping position 2 shows a confirm dialog; on confirm it asks the Kakao user
 * management API to log out, and when that completes it records the logout, pops this screen and
 * closes the session. Position 3 opens the withdraw screen. The session listener given to show or
 * open is told the session is off only once this fragment detaches after a completed logout.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.auth.Session;
import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.SessionUtil;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;

import java.util.ArrayList;

public class AccountInfoFragment extends BaseFragment {

    private View mRootView;

    private RecyclerView mRecyclerView;

    private SessionUtil.OnSessionListener mListener;

    private Context mContext;
    /**
     * Set only in the logout callback and read in onDetach to decide whether to notify the
     * listener.
     */
    private boolean isLogout = false;

    /**
     * Creates a fresh instance each time and opens it with the caller's name and the listener.
     */
    public static void show(String caller, SessionUtil.OnSessionListener sessionListener) {
        AccountInfoFragment fragment = new AccountInfoFragment();
        fragment.addOptions(1);
        fragment.open(caller, sessionListener);
    }

    /**
     * The listener is stored before the base open so it is already there whenever onDetach runs.
     */
    public void open(String caller, SessionUtil.OnSessionListener sessionListener) {
        mListener = sessionListener;
        super.open(caller);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_account_info;
    }

    @Override
    @NonNull public String getFragmentName() {
        return "ACCOUNT_INFO";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(View rootView, boolean createdView, Bundle savedInstanceState) {
        mRootView = rootView;
        mContext = getContext();

        // Row order is tied to the click switch below: index 2 must stay logout and index 3
        // withdraw, or the cases must change too.
        ArrayList<SettingListType> settinglist = new ArrayList<>();

        settinglist.add(new SettingListType(9, mContext.getString(R.string.request_login), null));
        settinglist.add(new SettingListType(12, "15", null));
        settinglist.add(new SettingListType(1, mContext.getString(R.string.logout), null));
        settinglist.add(new SettingListType(1, mContext.getString(R.string.withdraw), null));

        ((TextView) rootView.findViewById(R.id.fragment_account_info_header).findViewById(R.id.fragment_gnb_text)).setText(mContext.getString(R.string.account_info));
        // The header's back button just closes this screen.
        rootView.findViewById(R.id.fragment_account_info_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        rootView.findViewById(R.id.fragment_account_info_divider).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.fragment_account_info_divider_shadow).setVisibility(View.INVISIBLE);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_account_info_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new SettingAdapter(mContext, settinglist, new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 and 1 have no case, so taps on them do nothing.
                switch (position) {
                    // 로그아웃
                    case 2:
                        AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel),
                                mContext.getString(R.string.warning_logout),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Logout is requested only from the confirm button; the
                                        // cancel handler below is empty.
                                        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
                                            @Override
                                            public void onCompleteLogout() {
                                                // The flag is set before the back stack is popped,
                                                // so onDetach already sees it as true.
                                                isLogout = true;
                                                PreferenceManager.putBoolean("isNotLoginUser", true);
                                                getFragmentManager().popBackStack();
                                                Session.getCurrentSession().close();
                                                MetroEvent.LoginUnregister_addEvent("Logout");
                                            }
                                        });
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        break;
                    case 3:
                        // Passes this screen's name as the caller of the withdraw screen.
                        WithdrawFragment.show(getFragmentName());
                        break;
                }
            }

            @Override
            public void onCheckedChanged(int position, boolean isChecked) {

            }
        }));

        return rootView;
    }

    @Override
    public void onDetach() {
        // Without a completed logout, detaching does not notify the listener.
        if(isLogout == true && mListener != null) {
            mListener.onSessionState(false);
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tags the screen for analytics on every resume, not only the first.
        KinsightHelper.tagScreen("Settings.AccountInfo");
    }
}
