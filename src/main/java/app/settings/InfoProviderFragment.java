/*
 * Shows a static info screen under a header titled from resources, with a back button that closes
 * it. Its message is a localized template filled with the application name. A divider shadow is
 * hidden while the scroll view sits at the top and shown once it scrolls, and each resume records
 * an analytics screen tag.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import app.advertising.Analytics;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.util.ResourceUtils;

import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.main.MainActivity;

public class InfoProviderFragment extends BaseFragment {
    private View rootView;
    private View shadowView;
    private ScrollView scrollView;

    private Context context;

    public static void show(String id) {
        InfoProviderFragment fg = new InfoProviderFragment();
        fg.addOptions(1);
        fg.open(id);
    }

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_info;
    }

    @Override
    protected View onCreateViewImpl(View view, boolean isNew, Bundle savedInstanceState) {
        rootView = view;
        context = getContext();

        TextView textView = view.findViewById(ResourceIds.fragment_info_header).findViewById(ResourceIds.fragment_gnb_text);
        textView.setText(ResourceUtils.getString(StringResources.info_provider));

        view.findViewById(ResourceIds.fragment_info_header)
                .findViewById(ResourceIds.fragment_gnb_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InfoProviderFragment.this.close();
                    }
                });

        String messageFormat = ResourceUtils.getString(StringResources.info_provider_message);
        // The template's placeholder receives the application name from MainActivity; a template
        // asking for more arguments makes String.format throw.
        String message = String.format(messageFormat, MainActivity.getApplicationName());
        TextView tvMessage = view.findViewById(ResourceIds.fragment_info_provider_message);
        tvMessage.setText(message);

        shadowView = view.findViewById(ResourceIds.fragment_info_divider_shadow);

        scrollView = view.findViewById(ResourceIds.fragment_info_scroll);
        // The listener is registered on the tree observer, so it also fires for other scrolls in
        // the same view tree; it reads only this scroll view's position.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() == 0) {
                    shadowView.setVisibility(View.INVISIBLE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public String getFragmentName() {
        return "INFO_PROVIDER";
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen tags it again.
        Analytics.tagScreen("Settings.InfoProvider");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
