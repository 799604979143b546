/*
 * Lets the user withdraw consent to the location terms. onCreateViewImpl fills the header, a
 * warning that includes the app name, an underlined link text and a terms layout; the fragment
 * itself handles clicks on the confirm button and the link text. Confirming with the box checked
 * sends false to TermsRepository.updateLocationTerms. On success the code stores false under
 * "agree_location" and shows a dialog whose confirm button closes the screen. On failure it prints
 * the stack trace and shows a no-network toast. An unchecked box only brings up a warning dialog.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.ui.common.TermsAgreementLayout;
import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.webview.WebViewFragment;

import app.util.ResourceUtils;
import app.util.ToastUtils;
import app.util.AlertDialogHelper;
import app.util.AccessibilityUtils;

import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.res.ids.LayoutIds;
import core.ApiConfig;
import prefs.Prefs;
import app.terms.TermsRepository;
import app.advertising.Analytics;

public class LocationAgreementFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so getRootView can return the view that onCreateViewImpl received.
     */
    private View rootView;
    private Context context;

    private TermsAgreementLayout termsLayout;

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_location_agreement;
    }

    @Override
    protected View onCreateViewImpl(View rootView, boolean animating, Bundle savedInstanceState) {

        this.rootView = rootView;

        context = getContext();

        // The header is a nested layout, so its title and back views are looked up inside it.
        TextView gnbText = rootView.findViewById(ResourceIds.fragment_location_agreement_header).findViewById(ResourceIds.fragment_gnb_text);
        gnbText.setText(ResourceUtils.getString(StringResources.location_terms_disagree_subject));

        rootView.findViewById(ResourceIds.fragment_location_agreement_header).findViewById(ResourceIds.fragment_gnb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        rootView.findViewById(ResourceIds.fragment_location_agreement_btn).setOnClickListener(this);
        AccessibilityUtils.setA11YButtonType(rootView.findViewById(ResourceIds.fragment_location_agreement_btn));


        // The resource string is used as a format pattern, and the app name fills its placeholder.
        String warning = String.format(getString(StringResources.location_terms_warning6), MainActivity.getApplicationName());
        TextView warningTextView = rootView.findViewById(ResourceIds.fragment_location_agreement_warning_message);
        warningTextView.setText(warning);

        TextView linkInfoTextView = rootView.findViewById(ResourceIds.fragment_location_agreement_linktext);
        // The OR keeps the paint flags already set and only adds underlining.
        linkInfoTextView.setPaintFlags(linkInfoTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkInfoTextView.setOnClickListener(this);
        AccessibilityUtils.setA11YButtonType(linkInfoTextView);

        termsLayout = rootView.findViewById(ResourceIds.fragment_location_agreement_terms);
        termsLayout.setDisableLink();
        // mText and mSummary are public fields of the terms layout and are set directly; the
        // summary is also formatted with the app name.
        termsLayout.mText.setText(ResourceUtils.getString(StringResources.location_terms_disagree));

        termsLayout.mSummary.setText(String.format(ResourceUtils.getString(StringResources.location_terms_disagree_warning), MainActivity.getApplicationName()));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // One handler serves both views that register this fragment, and it picks the action by
        // view id; any other id does nothing.
        if (v.getId() == ResourceIds.fragment_location_agreement_btn) {

            // The box must be checked before the request is sent, and false is the consent value
            // being stored.
            if (termsLayout.mCheckbox.isChecked()) {
                TermsRepository.INSTANCE.updateLocationTerms(
                        false,
                        result -> onTermsUpdated((Boolean) result),
                        result -> showNetworkError((Throwable) result)
                );
            } else {
                // No cancel label and no listeners, so this dialog only shows the warning.
                AlertDialogHelper.getInstance().show(
                        ResourceUtils.getString(StringResources.confirm),
                        "",
                        ResourceUtils.getString(StringResources.location_terms_warning2),
                        null,
                        null
                );
            }

        } else if (v.getId() == ResourceIds.fragment_location_agreement_linktext) {
            // The query template is appended to the terms host and the page code fills its
            // placeholder.
            String url = String.format(ApiConfig.getTermsHost() + "?pageCode=%s", "KAKAOSUBWAY_LOCATION");
            // This fragment's name is passed as the web view's parent.
            WebViewFragment.show(getFragmentName(), ResourceUtils.getString(StringResources.location_terms), url);
        }
    }

    /**
     * Stores false under agree_location, the same value sent in onClick, then shows a dialog whose
     * confirm button closes this screen; cancel has no listener.
     */
    private void onTermsUpdated(Boolean agree) {
        Prefs.putBoolean("agree_location", false);
        AlertDialogHelper.getInstance().show(
                ResourceUtils.getString(StringResources.confirm),
                ResourceUtils.getString(StringResources.cancel),
                ResourceUtils.getString(StringResources.location_disagree_message),
                (dialog, which) -> onDisagreeDialogClick(dialog, which),
                null
        );
    }

    /**
     * Closes the screen and ignores the dialog and button arguments.
     */
    private void onDisagreeDialogClick(DialogInterface dialog, int which) {
        close();
    }

    /**
     * Static because it reads no fragment state; each failure gives a stack trace and a toast.
     */
    private static void showNetworkError(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtils.show(ResourceUtils.getString(StringResources.no_network));
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public String getFragmentName() {
        return "LOCATION_AGREEMENT";
    }

    /**
     * Builds a new instance each time, adds option 1 and opens it under the given parent.
     */
    public static void show(final String parentFragment) {
        BaseFragment f = new LocationAgreementFragment();
        f.addOptions(1);
        f.open(parentFragment);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Tags the screen on each resume, so coming back to it counts again.
        Analytics.tagScreen("Settings.LocationAgreement");
    }
}
