/*
 * Lets the user unlink their account, but only after ticking a confirmation checkbox.
 * onCreateViewImpl wires the header back button, the withdraw button and the checkbox row, and
 * stores the context and checkbox that onClick reads later, so it must run before any click. A
 * ticked box sends a request to the API host's /apis/unlinkUser path. On a response a dialog
 * appears, and its listener logs an event, closes the current auth session, sets two preference
 * flags and replaces the current activity with LoginActivity. On an error only a network toast
 * appears.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.auth.Session;
import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.login.LoginActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.OkHttpSingleton;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Creates a fresh fragment on each call and opens it under the given router name.
     */
    public static void show(final String routerName) {
        WithdrawFragment fragment = new WithdrawFragment();
        fragment.addOptions(1);
        fragment.open(routerName);
    }

    private CheckBox mCheckbox;
    private Context mContext;
    private View mRootView;

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    public String getFragmentName() {
        return "WITHDRAW";
    }

    /**
     * Returns null until onCreateViewImpl has stored the view.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * The title and back-button views are found inside the header view rather than the whole
     * layout.
     */
    @Override
    protected View onCreateViewImpl(View view, boolean isSaved, Bundle savedInstanceState) {
        mRootView = view;
        mContext = getContext();
        ((TextView)view.findViewById(R.id.fragment_withdraw_header).findViewById(R.id.fragment_gnb_text)).setText(mContext.getString(R.string.withdraw));
        view.findViewById(R.id.fragment_withdraw_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.findViewById(R.id.fragment_withdraw_btn).setOnClickListener(this);
        // The row's listener flips the checkbox in onClick, so tapping anywhere on the row toggles
        // it.
        view.findViewById(R.id.fragment_withdraw_checkbox_layout).setOnClickListener(this);
        mCheckbox = (CheckBox) view.findViewById(R.id.fragment_withdraw_checkbox);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_withdraw_checkbox_layout) {
            mCheckbox.setChecked(!mCheckbox.isChecked());
        } else if (v.getId() == R.id.fragment_withdraw_btn) {
            // An unchecked box only shows a warning alert with null listeners, and no request is
            // sent.
            if (mCheckbox.isChecked() == false) {
                AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), mContext.getString(R.string.withdraw_warning), null, null);
            } else {
                OkHttpSingleton okHttpSingleton = OkHttpSingleton.getInstance(mContext);
                // Any response counts as success, and the response text is never inspected.
                okHttpSingleton.request(1, MetroConst.getApiHost()+"/apis/unlinkUser", null, 2, 1000, new OkHttpSingleton.StringResponseListener() {
                    @Override
                    public void onResponse(String responseText) {
                        // The session is closed and the preferences change only when this listener
                        // fires, not as soon as the response arrives.
                        AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), mContext.getString(R.string.withdraw_complete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MetroEvent.LoginUnregister_addEvent("Unregister");
                                Session.getCurrentSession().close();
                                PreferenceManager.putBoolean("isNotLoginUser", true);
                                PreferenceManager.putBoolean("needMovieSplash", true);

                                // Finishing the host activity after starting LoginActivity takes
                                // the current screen off the back stack.
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }, null);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // An error leaves the session and preferences untouched, so the user can
                        // tap the button again.
                        Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
