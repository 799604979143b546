/*
 * Shows a settings list with a leading item and two language rows, one for the transit map and one
 * for the app, each showing the current choice by name. Tapping a language row opens
 * ChangeLanguageFragment2 with a flag saying which setting to edit, and the header's back button
 * closes the screen. A divider shadow under the header is hidden when the list rests at its top
 * and shown while it scrolls.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.util.AppUtils;
import app.util.ResourceUtils;

import com.kakao.kakaometro.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChangeLanguageFragment extends BaseFragment {
    private View rootView;

    private RecyclerView languageList;
    private View shadowView;
    private Context context;

    public static void show(String viewId) {
        ChangeLanguageFragment fg = new ChangeLanguageFragment();
        fg.addOptions(1);
        fg.open(viewId);
    }

    @Override
    public String getFragmentName() {
        return "TAG_TRANSFER_WALK";
    }

    /**
     * Any code other than "ko" falls back to the English label, so an unknown language code shows
     * as English; a null code throws NullPointerException.
     */
    public String getLanguageName(String language) {
        return language.equals("ko") ? ResourceUtils.getString(StringResources.language_korean) : ResourceUtils.getString(StringResources.language_english);
    }

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_change_language;
    }

    @Override
    protected View onCreateViewImpl(View view, boolean isNew, Bundle savedInstanceState) {
        rootView = view;
        // Kept for the layout manager and adapter created below.
        context = getContext();

        TextView textView = view.findViewById(ResourceIds.fragment_change_language_header)
                .findViewById(ResourceIds.fragment_gnb_text);

        textView.setText(ResourceUtils.getString(StringResources.language_seting));
        view.findViewById(ResourceIds.fragment_change_language_header)
                .findViewById(ResourceIds.fragment_gnb_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChangeLanguageFragment.this.close();
                    }
                });
        shadowView = view.findViewById(ResourceIds.fragment_change_language_divider_shadow);

        // Row titles double as keys: onItemClick finds the tapped row by comparing its title to
        // the same localized strings used here.
        List<SettingItem> items = new ArrayList<>();

        String transitMapLanguage = getLanguageName(AppUtils.getMapLanguage());
        String appLanguage = getLanguageName(AppUtils.getLanguage());

        // This first row matches neither title in onItemClick, so tapping it does nothing.
        items.add(new SettingItem(12, "25", ""));
        items.add(new SettingItem(4, ResourceUtils.getString(StringResources.transit_map_language), transitMapLanguage));
        items.add(new SettingItem(4, ResourceUtils.getString(StringResources.app_language), appLanguage));

        languageList = view.findViewById(ResourceIds.fragment_change_language_list);

        // Only an idle list that fully shows its first row hides the shadow. Any dragging or
        // settling state shows it, and an idle list stopped below the top leaves it visible.
        languageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The layout manager set below is a LinearLayoutManager, so this cast holds
                    // once scrolling can happen.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) languageList.getLayoutManager();
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        shadowView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
        });


        languageList.setLayoutManager(new LinearLayoutManager(context));
        languageList.setAdapter(new SettingListAdapter(context, items, new SettingListAdapter.Listener() {
            @Override
            public void onCheckedChanged(int position, boolean isChecked) {

            }

            @Override
            public void onItemClick(int position) {
                String title = items.get(position).title;
                if (title.equals(ResourceUtils.getString(StringResources.transit_map_language))) {
                    // true edits the transit map language; the false call below edits the app
                    // language.
                    ChangeLanguageFragment2.show(getFragmentName(), true);
                } else if (title.equals(ResourceUtils.getString(StringResources.app_language))) {
                    ChangeLanguageFragment2.show(getFragmentName(), false);
                }
            }
        }));

        return view;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
