/*
 * Lets the user grant consent to the location terms, and it is opened with a result code and a
 * CompletionListener. A checkbox in the terms layout drives an agree button: while the box is
 * unchecked the button is enabled, and tapping it checks the box. The change listener then
 * disables the button and grays it. Confirming with the box checked sends true to
 * TermsRepository.updateLocationTerms. On success the code stores true under "agree_location" and
 * shows a dialog; confirming that dialog notifies the listener, closes the screen and, based on
 * the result code, asks MainActivity to find a nearby station or turn the alarm on. The back
 * button notifies the listener and closes without changing anything.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kakao.kakaometro.ui.common.TermsAgreementLayout;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.CompletionListener;
import com.kakao.kakaometro.ui.main.MainActivity;

import app.util.ResourceUtils;
import app.util.ToastUtils;
import app.util.AlertDialogHelper;
import app.util.AccessibilityUtils;

import kotlin.Unit;

import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.res.ids.ColorIds;
import app.res.ids.LayoutIds;
import core.ApiConfig;
import app.terms.TermsRepository;
import app.advertising.Analytics;
import prefs.Prefs;

public class LocationDisagreementFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Result codes that callers pass to show; REQUEST_EMPTY, and any value other than 1 or 2,
     * leads to no follow-up action after consent.
     */
    public static final int REQUEST_EMPTY = 0;
    public static final int REQUEST_NEAR_STATION = 1;
    public static final int REQUEST_ALARM = 2;

    private View rootView;
    private Context context;

    /**
     * agreeButton, agreeCheck and agreeText are restyled together by updateAgreeButtonState and
     * must stay in step.
     */
    private View agreeButton;
    private View agreeCheck;
    private TextView agreeText;

    /**
     * Set through setFindByResult before open; it defaults to 0, the same as REQUEST_EMPTY.
     */
    private int resultCode;
    TermsAgreementLayout termsLayout;
    /**
     * May be null, so every call site checks it first.
     */
    private CompletionListener onCompleteListener;

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_location_disagreement;
    }

    @Override
    protected View onCreateViewImpl(View rootView, boolean animating, Bundle savedInstanceState) {

        this.rootView = rootView;

        context = getContext();

        TextView gnbText = rootView.findViewById(ResourceIds.fragment_location_disagreement_header).findViewById(ResourceIds.fragment_gnb_text);
        gnbText.setText(ResourceUtils.getString(StringResources.location_terms_agree_subject));

        rootView.findViewById(ResourceIds.fragment_location_disagreement_header).findViewById(ResourceIds.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is also notified on back, so completion does not by itself mean
                // consent was given.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
                close();
            }
        });

        termsLayout = rootView.findViewById(ResourceIds.fragment_location_disagreement_terms1);
        // Keeps the agree button in step with the box, whether the user changed it or onClick
        // called setChecked.
        termsLayout.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAgreeButtonState();
            }
        });

        // The link uses the same terms host and page-code query as the withdrawal screen.
        termsLayout.setLink(
                ResourceUtils.getString(StringResources.location_terms),
                String.format(ApiConfig.getTermsHost() + "?pageCode=%s", "KAKAOSUBWAY_LOCATION")
        );
        termsLayout.mText.setText(ResourceUtils.getString(StringResources.location_terms_agree));

        termsLayout.mSummary.setText(ResourceUtils.getString(StringResources.location_terms_message2));

        agreeButton = rootView.findViewById(ResourceIds.fragment_location_disagreement_agree_btn);
        agreeCheck = rootView.findViewById(ResourceIds.fragment_location_disagreement_agree_btn_check);
        agreeText = rootView.findViewById(ResourceIds.fragment_location_disagreement_agree_btn_text);
        agreeButton.setOnClickListener(this);

        rootView.findViewById(ResourceIds.fragment_location_disagreement_confirm_btn).setOnClickListener(this);
        AccessibilityUtils.setA11YButtonType(rootView.findViewById(ResourceIds.fragment_location_disagreement_confirm_btn));

        String warning = String.format(getString(StringResources.location_terms_message3), MainActivity.getApplicationName());
        TextView warningTextView = rootView.findViewById(ResourceIds.fragment_location_disagreement_warning_message);
        warningTextView.setText(warning);

        // Matches the unchecked branch of updateAgreeButtonState; the listener only runs on later
        // changes, so the starting look is set here.
        agreeButton.setEnabled(true);
        agreeCheck.setSelected(true);

        // The node info is passed in as a plain object, so it is cast before its class name is
        // set.
        AccessibilityUtils.setupAccessibility(agreeButton, info -> applyButtonAccessibility((AccessibilityNodeInfo) info));
        agreeText.setTextColor(ContextCompat.getColor(context, ColorIds.fb_01));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.fragment_location_disagreement_agree_btn) {

            // Once the box is checked the button is disabled, so a tap can only check the box and
            // never clear it.
            if (agreeButton.isEnabled()) {
                termsLayout.mCheckbox.setChecked(true);
            }
        } else if (v.getId() == ResourceIds.fragment_location_disagreement_confirm_btn) {

            // An unchecked box brings up a warning with null listeners and sends no request.
            if (!termsLayout.mCheckbox.isChecked()) {
                AlertDialogHelper.getInstance().show(
                        ResourceUtils.getString(StringResources.confirm),
                        ResourceUtils.getString(StringResources.cancel),
                        ResourceUtils.getString(StringResources.location_terms_warning3),
                        null,
                        null
                );
            } else {
                TermsRepository.INSTANCE.updateLocationTerms(
                        true,
                        result -> onTermsUpdated((Boolean) result),
                        result -> showUpdateError((Throwable) result)
                );
            }
        }

    }

    /**
     * Stores true under agree_location; the dialog's confirm button runs onAgreeDialogConfirmed,
     * and cancel has no listener.
     */
    private void onTermsUpdated(Boolean agree) {
        Prefs.putBoolean("agree_location", true);
        AlertDialogHelper.getInstance().show(
                ResourceUtils.getString(StringResources.confirm),
                ResourceUtils.getString(StringResources.cancel),
                ResourceUtils.getString(StringResources.location_agree_message),
                (dialog, which) -> onAgreeDialogConfirmed(dialog, which),
                null
        );
    }

    /**
     * Static because it reads no fragment state; it prints the trace and shows a no-network toast.
     */
    private static void showUpdateError(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtils.show(ResourceUtils.getString(StringResources.no_network));
    }

    /**
     * The listener is notified before close, and the follow-up action runs after it; for example,
     * a resultCode of 2 leads to MainActivity.getInstance().setAlarm(true).
     */
    private void onAgreeDialogConfirmed(DialogInterface dialog, int which) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
        close();
        if (resultCode == REQUEST_NEAR_STATION) {
            MainActivity.getInstance().findNearStation();
        } else if (resultCode == REQUEST_ALARM) {
            MainActivity.getInstance().setAlarm(true);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public String getFragmentName() {
        // Returns the same name as LocationAgreementFragment.
        return "LOCATION_AGREEMENT";
    }

    /**
     * The result code is set before open and the listener after it; the listener is only read from
     * the click handlers.
     */
    public static void show(final String parentFragment, int resultCode, CompletionListener listener) {
        LocationDisagreementFragment f = new LocationDisagreementFragment();
        f.addOptions(1);
        f.setFindByResult(resultCode);
        f.open(parentFragment);
        f.setListener(listener);
    }

    /**
     * A11y 접근성을 적용합니다.
     */
  private static Unit applyButtonAccessibility(final AccessibilityNodeInfo a11yNodeInfoCompat) {
    // Setting the class name to Button's lets accessibility services treat the view as a button.
    a11yNodeInfoCompat.setClassName(Button.class.getName());
    return null;
  }

    /**
     * Checked: disable the button, clear its selected state and use fg_02. Unchecked: enable it,
     * select it and use fb_01.
     */
    private void updateAgreeButtonState() {
        if (termsLayout.mCheckbox.isChecked()) {
            agreeButton.setEnabled(false);
            agreeCheck.setSelected(false);
            agreeText.setTextColor(ContextCompat.getColor(context, ColorIds.fg_02));
        } else {
            agreeButton.setEnabled(true);
            agreeCheck.setSelected(true);
            agreeText.setTextColor(ContextCompat.getColor(context, ColorIds.fb_01));
        }
    }

    public void setFindByResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setListener(CompletionListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags the screen on each resume, not only the first time it opens.
        Analytics.tagScreen("Settings.LocationDisagreement");
    }

}
