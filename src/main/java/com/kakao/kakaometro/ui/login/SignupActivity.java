/*
 * Shows the signup consent screen, with four agreement rows, an all-agree button and a confirm
 * button, and turns a confirmed consent into a signup request. Every checkbox change runs
 * getCheckState, which keeps the all-agree button's selected look in step with whether all four
 * rows are checked. Confirm requires the first two rows, writes the consent flags locally and
 * calls requestSignUp. On success, requestSignUp starts LoginHelper.requestMe with the main
 * screen's listener and finishes this screen. The header back button unlinks the account and
 * closes with RESULT_CANCELED, while mBtnLockFlag keeps at most one signup request pending.
 */
package com.kakao.kakaometro.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.ui.common.TermsAgreementLayout;
import com.kakao.kakaometro.ui.common.TermsAgreementLayout2;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.webview.WebViewActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class SignupActivity extends Activity implements OnClickListener {

    private TermsAgreementLayout mTerms1;
    private TermsAgreementLayout mTerms2;
    private TermsAgreementLayout2 mTerms3;
    private TermsAgreementLayout2 mTerms4;
    /**
     * True while a signup request is pending; requestSignUp sets it, and each of its four
     * callbacks clears it.
     */
    private boolean mBtnLockFlag = false;

    private View mAllAgreeBtn;
    private View mAllAgreeBtnCheck;
    private TextView mAllAgreeBtnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed here and the entry animation is suppressed; finish suppresses the exit
        // animation the same way.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        overridePendingTransition(0, 0);
        showSignup();
    }

    @Override
    public void finish() {
        // overridePendingTransition has to follow super.finish for the exit animation to be
        // replaced.
        super.finish();
        overridePendingTransition(0, 0);
    }

    protected void showSignup() {
        setContentView(R.layout.fragment_terms_agreement);

        // Cleared because this method rebuilds the whole view, so a lock left from before must not
        // block the new confirm button.
        mBtnLockFlag = false;

        ((TextView) findViewById(R.id.fragment_terms_agreement_header).findViewById(R.id.fragment_gnb_text)).setText(getString(R.string.service_agree));

        // Each of the three overridden unlink outcomes ends in closeActivity, so the screen closes
        // whether the unlink succeeds, finds the session closed or finds no signup.
        findViewById(R.id.fragment_terms_agreement_header).findViewById(R.id.fragment_gnb_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                //회원가입 중에 Back 키 눌렸을 경우 연결 해제 후 종료함.
                UserManagement.getInstance().requestUnlink(new UnLinkResponseCallback() {
                    @Override
                    public void onSessionClosed(final ErrorResult errorResult) {
                        if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestUnlink : onSessionClosed");
                        closeActivity();
                    }

                    @Override
                    public void onNotSignedUp() {
                        if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestUnlink : onNotSignedUp");
                        closeActivity();
                    }

                    @Override
                    public void onSuccess(final Long userId) {
                        if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestUnlink : onSuccess");
                        closeActivity();
                    }
                });
            }
        });

        mTerms1 = (TermsAgreementLayout) findViewById(R.id.fragment_terms_agreement_terms1);
        mTerms1.mCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getCheckState();
            }
        });

        // Each terms link is built for the device language, e.g. a language value "ko" gives a
        // path ending in /ko/terms.
        final String url1 = String.format("http://www.service.example/%s/terms", DeviceInfoUtil.getLanguage());
        mTerms1.setLink(getString(R.string.service_terms), url1);
        mTerms1.setText(getString(R.string.service_terms_agree));

        // Only the first row hides its summary; the second row shows the privacy message in its
        // place.
        mTerms1.mSummary.setVisibility(View.GONE);

        mTerms2 = (TermsAgreementLayout) findViewById(R.id.fragment_terms_agreement_terms2);
        mTerms2.mCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getCheckState();
            }
        });

        final String url2 = String.format("%s/actions/personal_agree?lantype=%s", MetroConst.getApiHost(), DeviceInfoUtil.getLanguage());
        mTerms2.setLink(getString(R.string.private_terms_agree2), url2);
        mTerms2.setText(getString(R.string.private_terms_agree));

        mTerms2.mSummary.setText(getString(R.string.private_terms_message));

        // The location terms link is a separate underlined view handled in onClick, which is why
        // the third row's own more view is hidden below.
        TextView mMore1 = (TextView) findViewById(R.id.fragment_terms_agreement_terms3_more);
        mMore1.setPaintFlags(mMore1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mMore1.setOnClickListener(this);
        mTerms3 = (TermsAgreementLayout2) findViewById(R.id.fragment_terms_agreement_terms3);
        mTerms3.mCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getCheckState();
            }
        });
        mTerms3.mMore.setVisibility(View.GONE);
        mTerms3.mText.setText(getString(R.string.location_terms_agree));
        mTerms3.mSummary.setText(getString(R.string.location_terms_message));


        mTerms4 = (TermsAgreementLayout2) findViewById(R.id.fragment_terms_agreement_terms4);
        mTerms4.mCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getCheckState();
            }
        });
        mTerms4.mMore.setVisibility(View.GONE);
        mTerms4.mText.setText(getString(R.string.age_terms_agree));
        mTerms4.mSummary.setText(getString(R.string.age_terms_message));


        mAllAgreeBtn = findViewById(R.id.fragment_terms_agreement_btn);
        mAllAgreeBtnCheck = findViewById(R.id.fragment_terms_agreement_btn_check);
        mAllAgreeBtnText = (TextView) findViewById(R.id.fragment_terms_agreement_btn_text);
        mAllAgreeBtn.setOnClickListener(this);
        findViewById(R.id.fragment_terms_agreement_confirm_btn).setOnClickListener(this);

        // Starts in the selected look, which getCheckState uses to mean that not all four rows are
        // checked.
        mAllAgreeBtn.setSelected(true);
        mAllAgreeBtnCheck.setSelected(true);
        mAllAgreeBtnText.setTextColor(ContextCompat.getColor(this, R.color.fb_01));
    }

    private void requestSignUp(Map<String, String> properties) {
        // A call made while a request is pending returns at once, so repeated confirm taps send a
        // single signup request.
        if (mBtnLockFlag == true)
            return;

        mBtnLockFlag = true;

        UserManagement.getInstance().requestSignup(new ApiResponseCallback<Long>() {

            @Override
            public void onSessionClosed(final ErrorResult errorResult) {
                // A closed session or missing signup only unlocks, leaving the screen open so the
                // user can confirm again.
                if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestSignUp : onSessionClosed");
                mBtnLockFlag = false;
            }

            @Override
            public void onNotSignedUp() {
                if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestSignUp : onNotSignedUp");
                mBtnLockFlag = false;
            }

            @Override
            public void onSuccess(Long userId) {
                if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestSignUp : onSuccess");

                mBtnLockFlag = false;

                // The LoginHelper singleton keeps the context of whoever first creates it, so the
                // application context is passed rather than this activity. The result goes to
                // MainActivity's loginListener, not to this screen, which finishes on the next
                // line.
                LoginHelper.getInstance(getApplicationContext()).requestMe(MainActivity.getInstance().loginListener);
                finish();
            }

            @Override
            public void onFailure(final ErrorResult errorResult) {
                if(MainActivity.IS_DEBUG) Log.e("Alex", "## requestSignUp : onFailure");
                // A failure unlocks and then closes with RESULT_CANCELED, unlike the session and
                // signup cases, which leave the screen open.
                mBtnLockFlag = false;
                closeActivity();
            }
        }, properties);
    }

    protected void closeActivity() {
        if(MainActivity.IS_DEBUG) Log.e("Alex", "## closeActivity");

        // RESULT_CANCELED lets a caller that started this screen for a result see that signup did
        // not complete.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void getCheckState() {
        // Selected means not every row is checked yet. For example, rows 1 to 3 checked and row 4
        // unchecked gives selected with fb_01, while all four checked gives unselected with fg_02.
        if (mTerms1.mCheckbox.isChecked() && mTerms2.mCheckbox.isChecked() && mTerms3.mCheckbox.isChecked() && mTerms4.mCheckbox.isChecked()) {
            mAllAgreeBtn.setSelected(false);
            mAllAgreeBtnCheck.setSelected(false);
            mAllAgreeBtnText.setTextColor(ContextCompat.getColor(this, R.color.fg_02));
        } else {
            mAllAgreeBtn.setSelected(true);
            mAllAgreeBtnCheck.setSelected(true);
            mAllAgreeBtnText.setTextColor(ContextCompat.getColor(this, R.color.fb_01));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_terms_agreement_btn) {
            // Acts only while selected, and checks only rows 1 and 2. Each state change fires that
            // row's listener, so getCheckState runs again. Rows 3 and 4 are left as they are, so
            // the button stays selected unless both were already checked.
            if (mAllAgreeBtn.isSelected()) {
                mTerms1.mCheckbox.setChecked(true);
                mTerms2.mCheckbox.setChecked(true);
            }
        } else if (v.getId() == R.id.fragment_terms_agreement_confirm_btn) {
            // Rows are tested in order, so only the first missing required consent gets a warning;
            // rows 3 and 4 are not required to confirm.
            if (!mTerms1.mCheckbox.isChecked()) {
                AlertUtil.getInstance().show(this, getString(R.string.confirm), getString(R.string.cancel), "", getString(R.string.service_terms_warning), null, null);
            } else if (!mTerms2.mCheckbox.isChecked()) {
                AlertUtil.getInstance().show(this, getString(R.string.confirm), getString(R.string.cancel), "", getString(R.string.private_terms_warning), null, null);
            } else {
                // These local flags are written before the request and whatever its outcome, and
                // location consent is recorded false even when row 3 is checked.
                PreferenceManager.putBoolean("agree_service", true); // 서비스 약관동의
                PreferenceManager.putBoolean("agree_location", false);  // 위치서비스 약관동의

                // The raw Map type lets Boolean flags and the current-time string share one map,
                // which is then passed on as Map<String, String>.
                Map properties = new HashMap<>();
                properties.put("agree_service", true);
                properties.put("agree_location", false);
                properties.put("agree_service_date", DateFormatUtils.getCurrentTime());
                requestSignUp(properties);
            }
        } else if(v.getId() == R.id.fragment_terms_agreement_terms3_more) {
            // Opens the location terms page for the device language in the in-app web view, titled
            // with the location terms string.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", String.format("http://www.service.example/%s/location", DeviceInfoUtil.getLanguage()));
            intent.putExtra("subject", getString(R.string.location_terms));
            startActivity(intent);
        }
    }
}
