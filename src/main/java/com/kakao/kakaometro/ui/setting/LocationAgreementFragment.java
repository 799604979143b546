/*
 * Records that the user withdraws location consent, gated on a confirmation checkbox.
 * onCreateViewImpl fills the header, a warning message carrying the application name, an
 * underlined terms link, and a TermsAgreementLayout whose own link is disabled. The fragment
 * itself handles clicks for the confirm button and for the link text. On confirm with the box
 * checked, onClick sends the withdrawal to the user profile, mirrors it in local preferences, and
 * closes the screen once the user accepts the result dialog.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.TermsAgreementLayout;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.webview.WebViewFragment;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.usermgmt.UserManagement;

import java.util.HashMap;
import java.util.Map;

public class LocationAgreementFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private Context mContext;

    private TermsAgreementLayout mTerms;

    public LocationAgreementFragment() {

    }

    /**
     * Follows the same opening sequence as the other settings screens: a new instance,
     * addOptions(1), then open under the caller's name.
     */
    public static void show(final String caller) {
        LocationAgreementFragment sf = new LocationAgreementFragment();
        sf.addOptions(1);
        sf.open(caller);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_location_agreement;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "LOCATION_AGREEMENT";
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected View onCreateViewImpl(final View view, final boolean viewCreated, final Bundle savedInstanceState) {
        mRootView = view;
        mContext = getContext();

        TextView title = (TextView)mRootView.findViewById(R.id.fragment_location_agreement_header).findViewById(R.id.fragment_gnb_text);
        title.setText(mContext.getString(R.string.location_terms_disagree_subject));

        mRootView.findViewById(R.id.fragment_location_agreement_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                close();
            }
        });

        mRootView.findViewById(R.id.fragment_location_agreement_btn).setOnClickListener(this);

        String strMessage = String.format(getString(R.string.location_terms_warning6), MainActivity.getApplicationName());
        TextView warningMessage = (TextView) mRootView.findViewById(R.id.fragment_location_agreement_warning_message);
        warningMessage.setText(strMessage);

        TextView mLinkText
                = (TextView)mRootView.findViewById(R.id.fragment_location_agreement_linktext);
        // OR-ing in UNDERLINE_TEXT_FLAG adds an underline while keeping the paint's existing
        // flags.
        mLinkText.setPaintFlags(mLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mLinkText.setOnClickListener(this);

        mTerms = (TermsAgreementLayout) mRootView.findViewById(R.id.fragment_location_agreement_terms);
        // The layout's own link is disabled here. The terms page is reached through the separate
        // link text instead, whose clicks go to onClick.
        mTerms.setDisableLink();
        mTerms.mText.setText(mContext.getString(R.string.location_terms_disagree_subject));
        mTerms.mSummary.setText(String.format(mContext.getString(R.string.location_terms_disagree_warning), MainActivity.getApplicationName()));

        return mRootView;
    }

    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.fragment_location_agreement_btn) {

            // An unchecked box only shows a warning dialog and changes nothing, so checking it is
            // the precondition for withdrawal.
            if (mTerms.mCheckbox.isChecked()) {
                Map<String, String> properties = new HashMap<String, String>();

                // The profile update sends both agree_location and new_agree_location as the
                // string false, together with a timestamp. The preferences are written straight
                // after the request call, regardless of any result from it.
                properties.put("agree_location_date",
                        DateFormatUtils.getCurrentTime());
                properties.put("agree_location", "false");
                properties.put("new_agree_location", "false");

                UserManagement.getInstance().requestUpdateProfile(null, properties);

                PreferenceManager.putBoolean("agree_location", false);
                PreferenceManager.putBoolean("new_agree_location_process", true);

                // Only the confirm button's handler closes the screen; the cancel handler is null,
                // so cancelling leaves the user here.
                AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), mContext.getString(R.string.location_disagree_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        close();
                    }
                }, null);
            } else {
                // An empty second label is passed here, whereas the withdrawal dialog above names
                // a cancel button.
                AlertUtil.getInstance().show(mContext.getString(R.string.confirm), "", mContext.getString(R.string.location_terms_warning2), null, null);
            }

        } else if (view.getId() == R.id.fragment_location_agreement_linktext) {
            String language = DeviceInfoUtil.getLanguage();
            // The URL path carries the device language code, so each language gets its own terms
            // page. This fragment's name is passed as the caller of the web view.
            String url = String.format("http://www.metro-terms.example/%s/location", language);
            WebViewFragment.show(this.getFragmentName(), mContext.getString(R.string.location_terms), url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KinsightHelper.tagScreen("Settings.LocationAgreement");
    }
}
