/*
 * Collects the user's agreement to location terms and an age-related term, then records consent
 * and can resume the action that asked for it. Each of the two TermsAgreementLayout rows reports
 * checkbox changes to getCheckState, which keeps an all-agree button selected while either box is
 * unchecked; tapping that button checks both boxes. The confirm button warns about each incomplete
 * combination and, only when both boxes are checked, updates the user profile and preferences.
 * After the user accepts the result dialog, the listener is notified, the screen closes, and
 * mFindByResult picks a follow-up call on MainActivity.
 */
package com.kakao.kakaometro.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kakao.kakaometro.analytics.KinsightHelper;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.OnCompleteListener;
import com.kakao.kakaometro.ui.common.TermsAgreementLayout;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.usermgmt.UserManagement;

import java.util.HashMap;
import java.util.Map;

public class LocationDisagreementFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private Context mContext;

    /**
     * The all-agree button, its check mark and its label: onCreateViewImpl and getCheckState
     * always set their selected state and label color together.
     */
    private View mAllAgreeBtn;
    private View mAllAgreeBtnCheck;
    private TextView mAllAgreeBtnText;

    TermsAgreementLayout mTerms1;
    TermsAgreementLayout mTerms2;

    /**
     * One of the REQUEST_ constants, chosen by the caller; it decides which call runs after
     * consent is recorded.
     */
    private int mFindByResult;
    private OnCompleteListener mListener;

    /**
     * REQUEST_EMPTY, or any value other than the two below, means no follow-up call is made.
     */
    public static final int REQUEST_EMPTY = 0;
    public static final int REQUEST_NEAR_STATION = 1;
    public static final int REQUEST_ALARM = 2;

    public LocationDisagreementFragment() {

    }

    /**
     * The listener is stored after open(caller) returns. It is read only inside click callbacks.
     */
    public static void show(final String caller, int findByResult, OnCompleteListener listener) {
        LocationDisagreementFragment sf = new LocationDisagreementFragment();
        sf.addOptions(1);
        sf.setFindByResult(findByResult);
        sf.open(caller);
        sf.setListener(listener);
    }

    public void setListener(OnCompleteListener listener) {
        mListener = listener;
    }

    public void setFindByResult(int findByResult) {
        mFindByResult = findByResult;
    }


    @Override
    protected int getRootViewId() {
        return R.layout.fragment_location_disagreement;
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

        TextView title = (TextView)mRootView.findViewById(R.id.fragment_location_disagreement_header).findViewById(R.id.fragment_gnb_text);
        title.setText(mContext.getString(R.string.location_terms_agree_subject));

        mRootView.findViewById(R.id.fragment_location_disagreement_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Going back also notifies the listener, so the caller hears completion whether or
                // not consent was given.
                if (mListener != null) {
                    mListener.onComplete();
                }
                close();
            }
        });

        mTerms1 = (TermsAgreementLayout) mRootView.findViewById(R.id.fragment_location_disagreement_terms1);
        mTerms2 = (TermsAgreementLayout) mRootView.findViewById(R.id.fragment_location_disagreement_terms2);

        // Any check change in either row recomputes the all-agree button state.
        mTerms1.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getCheckState();
            }
        });
        // Both rows link to the same terms URL, built with the device language code.
        mTerms1.setLink(mContext.getString(R.string.location_terms),
                String.format("http://www.metro-terms.example/%s/location", DeviceInfoUtil.getLanguage()));
        mTerms1.mText.setText(mContext.getString(R.string.location_terms_agree));
        mTerms1.mSummary.setText(mContext.getString(R.string.location_terms_message2));

        mTerms2.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getCheckState();
            }
        });
        mTerms2.setLink(mContext.getString(R.string.location_terms),
                String.format("http://www.metro-terms.example/%s/location", DeviceInfoUtil.getLanguage()));
        mTerms2.mText.setText(mContext.getString(R.string.age_terms_agree));
        mTerms2.mSummary.setText(mContext.getString(R.string.age_terms_message2));

        mAllAgreeBtn = mRootView.findViewById(R.id.fragment_location_disagreement_agree_btn);
        mAllAgreeBtnCheck = mRootView.findViewById(R.id.fragment_location_disagreement_agree_btn_check);
        mAllAgreeBtnText =
                (TextView) mRootView.findViewById(R.id.fragment_location_disagreement_agree_btn_text);
        mAllAgreeBtn.setOnClickListener(this);

        mRootView.findViewById(R.id.fragment_location_disagreement_confirm_btn).setOnClickListener(this);

        String strMessage = String.format(getString(R.string.location_terms_message3), MainActivity.getApplicationName());
        TextView warningMessage = (TextView)mRootView.findViewById(R.id.fragment_location_disagreement_warning_message);
        warningMessage.setText(strMessage);

        // Starts selected with color fb_01, the same state getCheckState produces while either box
        // is unchecked.
        mAllAgreeBtn.setSelected(true);
        mAllAgreeBtnCheck.setSelected(true);
        mAllAgreeBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));

        return mRootView;
    }

    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.fragment_location_disagreement_agree_btn) {
            // Acts only while the button is selected, which means some box is unchecked. Checking
            // both boxes fires each row's listener in turn: after the first, one box is checked
            // and the button stays selected; after the second, getCheckState deselects it. Calling
            // setChecked(true) on a box that is already checked fires nothing.
            if (mAllAgreeBtn.isSelected()) {
                mTerms1.mCheckbox.setChecked(true);
                mTerms2.mCheckbox.setChecked(true);
            }
        } else if (view.getId() == R.id.fragment_location_disagreement_confirm_btn) {

            // The three warnings cover each incomplete combination: neither box checked, only the
            // first checked, or only the second checked. Because the cases exclude each other,
            // each tap runs exactly one of these warnings or the consent block below.
            if (!mTerms1.mCheckbox.isChecked() && !mTerms2.mCheckbox.isChecked()) {
                AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), mContext.getString(R.string.location_terms_warning3), null, null);
            } else if (mTerms1.mCheckbox.isChecked() && !mTerms2.mCheckbox.isChecked()) {
                AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), mContext.getString(R.string.age_terms_warning2), null, null);
            } else if (!mTerms1.mCheckbox.isChecked() && mTerms2.mCheckbox.isChecked()) {
                AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), mContext.getString(R.string.location_terms_warning), null, null);
            }

            // With both boxes checked, the profile receives agree_location and new_agree_location
            // as the string true, plus a timestamp. The same values are mirrored in preferences
            // straight after the request call, without checking its result.
            if (mTerms1.mCheckbox.isChecked() && mTerms2.mCheckbox.isChecked()) {

                Map<String, String> properties = new HashMap<String, String>();
                properties.put("agree_location", "true");
                properties.put("agree_location_date",
                        DateFormatUtils.getCurrentTime());
                properties.put("new_agree_location", "true");

                UserManagement.getInstance().requestUpdateProfile(null, properties);

                PreferenceManager.putBoolean("agree_location", true);
                PreferenceManager.putBoolean("new_agree_location_process", true);

                AlertUtil.getInstance().show(mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), mContext.getString(R.string.location_agree_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        // The order is listener first, then close, then the follow-up.
                        // REQUEST_NEAR_STATION calls findNearStation and REQUEST_ALARM calls
                        // setAlarm(true) on MainActivity.getInstance(); any other value stops
                        // after close.
                        if (mListener != null) {
                            mListener.onComplete();
                        }
                        close();

                        if (mFindByResult == REQUEST_NEAR_STATION) {
                            MainActivity.getInstance().findNearStation();
                        } else if (mFindByResult == REQUEST_ALARM) {
                            MainActivity.getInstance().setAlarm(true);
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Derives the all-agree button state from the two boxes. Both checked deselects the button and
     * greys its label with fg_02; any other combination selects it with fb_01, so it stays
     * tappable.
     */
    private void getCheckState() {

        if (mTerms1.mCheckbox.isChecked() && mTerms2.mCheckbox.isChecked()) {
            mAllAgreeBtn.setSelected(false);
            mAllAgreeBtnCheck.setSelected(false);
            mAllAgreeBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.fg_02));
        } else {
            mAllAgreeBtn.setSelected(true);
            mAllAgreeBtnCheck.setSelected(true);
            mAllAgreeBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.fb_01));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KinsightHelper.tagScreen("Settings.LocationDisagreement");
    }
}
