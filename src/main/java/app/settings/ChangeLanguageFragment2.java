/*
 * Shows a screen with two language choices, English and Korean, for either the app interface or
 * the transit map, depending on a flag set before the screen opens. show creates the fragment,
 * sets that flag through settingTransitMapLanguage, and then opens it. The flag must already be
 * set when onCreateViewImpl runs, because it picks the row view type, the header text and what a
 * click does. Tapping adapter position 1 or 2 stores the chosen language code in preferences and
 * asks the main activity to rebuild itself. For the map language, the code also clears the web
 * view cache.
 */
package app.settings;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import prefs.Prefs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.util.ArrayList;

import app.util.ResourceUtils;
import app.util.AppUtils;
import core.AppContext;

public class ChangeLanguageFragment2 extends BaseFragment {

  private Context ctx;

  private View rootView;
  private View dividerShadow;
  private RecyclerView languageList;
  /**
   * True when this screen edits the transit map language and false when it edits the app language;
   * read both while building rows and inside the click handler.
   */
  private boolean transitMapLanguage;

  public static void show(String fragmentTag, boolean transitMapLanguage) {
    ChangeLanguageFragment2 fragment = new ChangeLanguageFragment2();
    // The flag has to be set before open, so that it is in place when the view is built.
    fragment.settingTransitMapLanguage(transitMapLanguage);
    fragment.addOptions(1);
    fragment.open(fragmentTag);
  }

  @Override
  public String getFragmentName() {
    return "CHANGE_LANGUAGE";
  }

  @Override
  public View getRootView() {
    return rootView;
  }

  @Override
  protected int getRootViewId() {
    return LayoutIds.fragment_change_language;
  }

  @Override
  protected View onCreateViewImpl(View view, boolean isNew, Bundle savedInstanceState) {

    rootView = view;
    ctx = getContext();

    // item view types: 12 = spacer, 11 / 16 = language rows
    ArrayList<SettingItem> items = new ArrayList<>();
    // The spacer takes position 0, so English sits at position 1 and Korean at position 2, which
    // is what the click switch expects; adding a row above them would shift both indices.
    items.add(new SettingItem(12, "25", ""));
    items.add(
        new SettingItem(
            transitMapLanguage ? 11 : 16,
            ResourceUtils.getString(StringResources.language_setting_english),
            "en"));
    items.add(
        new SettingItem(
            transitMapLanguage ? 11 : 16,
            ResourceUtils.getString(StringResources.language_setting_korean),
            "ko"));

    // The header is looked up by its own id first and its text view inside it, so the shared
    // header layout can be reused with different titles.
    TextView headerText =
        rootView
            .findViewById(ResourceIds.fragment_change_language_header)
            .findViewById(ResourceIds.fragment_gnb_text);
    headerText.setText(
        ResourceUtils.getString(
            transitMapLanguage ? StringResources.transit_map_language : StringResources.app_language));

    rootView
        .findViewById(ResourceIds.fragment_change_language_header)
        .findViewById(ResourceIds.fragment_gnb_back)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                close();
              }
            });

    dividerShadow = rootView.findViewById(ResourceIds.fragment_change_language_divider_shadow);

    languageList = rootView.findViewById(ResourceIds.fragment_change_language_list);
    languageList.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // The divider shadow shows while the list is being dragged or flung and is hidden
            // again as soon as scrolling stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
              dividerShadow.setVisibility(View.INVISIBLE);
            } else {
              dividerShadow.setVisibility(View.VISIBLE);
            }
          }
        });

    languageList.setLayoutManager(new LinearLayoutManager(ctx));
    languageList.setAdapter(
        new SettingListAdapter(
            ctx,
            items,
            new SettingListAdapter.Listener() {
              @Override
              public void onItemClick(int position) {

                // Positions match the items list built above; position 0 (the spacer) and any
                // other value fall through without doing anything.
                switch (position) {
                  case 1:
                    // The app language path writes and rebuilds even when the chosen language is
                    // already active, in this order: preference, then resources, then activity
                    // recreation.
                    if (!transitMapLanguage) {
                      Prefs.putString("app_language", "en");
                      AppUtils.updateResources(
                          AppContext.getApplication().getApplicationContext(), "en");
                      MainActivity.getInstance().reCreateActivity();
                    } else {
                      // The map language path acts only when the stored value differs; for
                      // example, with "en" stored, tapping English does nothing.
                      if (!AppUtils.getMapLanguage().equals("en")) {
                        Prefs.putString("map_language", "en");
                        // The web view cache is cleared before the main activity's
                        // recreateFragment is called.
                        MainActivity.getInstance().clearWebViewCache();
                        MainActivity.getInstance().recreateFragment(null);
                      }
                    }
                    break;
                  case 2:
                    if (!transitMapLanguage) {
                      Prefs.putString("app_language", "ko");
                      AppUtils.updateResources(
                          AppContext.getApplication().getApplicationContext(), "ko");
                      MainActivity.getInstance().reCreateActivity();
                    } else {
                      if (!AppUtils.getMapLanguage().equals("ko")) {
                        Prefs.putString("map_language", "ko");
                        MainActivity.getInstance().clearWebViewCache();
                        MainActivity.getInstance().recreateFragment(null);
                      }
                    }
                    break;
                }
              }

              @Override
              public void onCheckedChanged(int position, boolean isChecked) {}
            }));

    return rootView;
  }

  /**
   * Called by show before open; changing it after the view is built does not update rows or the
   * header that are already shown.
   */
  public void settingTransitMapLanguage(boolean transitMapLanguage) {
    this.transitMapLanguage = transitMapLanguage;
  }
}
