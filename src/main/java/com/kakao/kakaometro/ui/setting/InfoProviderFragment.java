/*
 * Shows a static information screen whose header title and message come from string resources,
 * with the application name substituted into the message. show builds a new instance and opens it
 * under the caller's name. onCreateViewImpl then wires the header back button to close the screen
 * and ties a shadow divider's visibility to the scroll position. Each resume records a screen tag
 * for analytics.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.main.MainActivity;

public class InfoProviderFragment extends BaseFragment {

    private View mRootView;
    private Context mContext;

    private ScrollView mScroll;
    private View mDivider;

    public InfoProviderFragment() {

    }

    /**
     * Creates a fresh instance on each call, applies addOptions(1), and only then hands the caller
     * string to open.
     */
    public static void show(final String caller) {
        InfoProviderFragment sf = new InfoProviderFragment();
        sf.addOptions(1);
        sf.open(caller);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_info;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "INFO_PROVIDER";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(final View view, final boolean viewCreated, final Bundle savedInstanceState) {
        mRootView = view;
        mContext = getContext();

        TextView title = (TextView)mRootView.findViewById(R.id.fragment_info_header).findViewById(R.id.fragment_gnb_text);
        title.setText(mContext.getString(R.string.info_provider));

        mRootView.findViewById(R.id.fragment_info_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                close();
            }
        });

        // String.format fills the resource's format placeholder with the application name. A
        // resource with no placeholder comes back unchanged, because the extra argument is
        // ignored.
        String strMessage = String.format(mContext.getString(R.string.info_provider_message), MainActivity.getApplicationName());
        TextView description = (TextView)mRootView.findViewById(R.id.fragment_info_provider_message);
        description.setText(strMessage);

        mDivider = mRootView.findViewById(R.id.fragment_info_divider_shadow);
        mScroll = (ScrollView) mRootView.findViewById(R.id.fragment_info_scroll);
        // The shadow appears only once the content is scrolled: a scrollY of 0 hides it, and any
        // offset such as 12 shows it. INVISIBLE keeps the divider's layout space, so the content
        // does not shift when it toggles.
        mScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = mScroll.getScrollY();
                if (scrollY == 0) {
                    mDivider.setVisibility(View.INVISIBLE);
                }
                else {
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tagged on every resume, so coming back to it from another screen counts
        // again.
        KinsightHelper.tagScreen("Settings.InfoProvider");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
