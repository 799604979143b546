/*
 * Lets the user turn specific lines on or off, storing one boolean preference per line under the
 * key "include" plus the line id, or "include_exp" plus the id for express rows. Each flag
 * defaults to true when nothing has been stored. The two static getters read these preferences
 * into maps keyed by line id. The fragment writes them from checkbox rows. Both sides turn the
 * same name strings into ids with AppUtils.getLineId, so the keys written here match the keys read
 * there.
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.kakao.kakaometro.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.ResourceUtils;
import app.util.AppUtils;

public class ExcludeLineFragment extends BaseFragment {

  private View rootView;
  private RecyclerView list;
  private Context ctx;
  private View dividerShadow;

  /**
   * Builds a new map on each call for the two express lines, with true meaning the line is
   * included. If getLineId returned the same id for both names, the second put would overwrite the
   * first.
   */
  public static Map<String, Boolean> getExcludeExpressLineSetting(Context context) {
    Map<String, Boolean> excludeExpressSettingMap = new HashMap<>();
    String expressLine1Id =
        AppUtils.getLineId(context, ResourceUtils.getString(StringResources.ses1_name));
    excludeExpressSettingMap.put(
        expressLine1Id,
        Prefs.getBoolean("include_exp" + expressLine1Id, true));
    String expressLine9Id =
        AppUtils.getLineId(context, ResourceUtils.getString(StringResources.ses9_name));
    excludeExpressSettingMap.put(
        expressLine9Id,
        Prefs.getBoolean("include_exp" + expressLine9Id, true));

    return excludeExpressSettingMap;
  }

  /**
   * Same as the express getter, but for four lines under the "include" prefix. Because that prefix
   * differs from "include_exp", one line id can hold separate normal and express flags.
   */
  public static Map<String, Boolean> getExcludeNormalLineSetting(Context context) {

    Map<String, Boolean> excludeNormalSettingMap = new HashMap<>();
    String ses26LineId =
        AppUtils.getLineId(context, ResourceUtils.getString(StringResources.ses26_name));

    excludeNormalSettingMap.put(
        ses26LineId,
        Prefs.getBoolean("include" + ses26LineId, true));
    String ses33LineId =
        AppUtils.getLineId(context, ResourceUtils.getString(StringResources.ses33_name));
    excludeNormalSettingMap.put(
        ses33LineId,
        Prefs.getBoolean("include" + ses33LineId, true));
    String ses27LineId =
        AppUtils.getLineId(context, ResourceUtils.getString(StringResources.ses27_name));
    excludeNormalSettingMap.put(
        ses27LineId,
        Prefs.getBoolean("include" + ses27LineId, true));
    String ses34LineId =
        AppUtils.getLineId(context, ResourceUtils.getString(StringResources.ses34_name));
    excludeNormalSettingMap.put(
        ses34LineId,
        Prefs.getBoolean("include" + ses34LineId, true));

    return excludeNormalSettingMap;
  }

  public static void show(String fragmentTag) {
    BaseFragment fragment = new ExcludeLineFragment();
    // Opens a fresh instance each time; the fragment keeps no state of its own, since every
    // setting lives in preferences.
    fragment.addOptions(1);
    fragment.open(fragmentTag);
  }

  @Override
  public String getFragmentName() {
    return "TAG_EXCLUDE_LINE";
  }

  @Override
  public View getRootView() {
    return rootView;
  }

  @Override
  protected int getRootViewId() {
    return LayoutIds.fragment_exclude_line;
  }

  @Override
  protected View onCreateViewImpl(View view, boolean isNew, Bundle savedInstanceState) {

    rootView = view;

    ctx = getContext();

    TextView headerText =
        rootView
            .findViewById(ResourceIds.fragment_exclude_line_header)
            .findViewById(ResourceIds.fragment_gnb_text);
    headerText.setText(ResourceUtils.getString(StringResources.exclude_route_line));

    rootView
        .findViewById(ResourceIds.fragment_exclude_line_header)
        .findViewById(ResourceIds.fragment_gnb_back)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                close();
              }
            });

    dividerShadow = rootView.findViewById(ResourceIds.fragment_exclude_line_shadow);
    // item view types: 14 = description, 0 = section title, 13 = checkbox row, 7 = footer
    ArrayList<SettingItem> items = new ArrayList<>();
    items.add(
        new SettingItem(
            14, ResourceUtils.getString(StringResources.exclude_route_line_description), ""));
    items.add(
        new SettingItem(
            0, ResourceUtils.getString(StringResources.express_train), ""));
    // Express rows carry a non-empty subtitle, and onCheckedChanged relies on that to choose the
    // "include_exp" key.
    items.add(
        new SettingItem(
            13,
            ResourceUtils.getString(StringResources.ses1_name),
            ResourceUtils.getString(StringResources.express)));
    items.add(
        new SettingItem(
            13,
            ResourceUtils.getString(StringResources.ses9_name),
            ResourceUtils.getString(StringResources.express)));

    items.add(
        new SettingItem(
            0, ResourceUtils.getString(StringResources.general_train), ""));
    // Normal rows leave the subtitle empty, which sends their writes to the "include" key.
    items.add(
        new SettingItem(13, ResourceUtils.getString(StringResources.ses26_name), ""));
    items.add(
        new SettingItem(13, ResourceUtils.getString(StringResources.ses33_name), ""));
    items.add(
        new SettingItem(13, ResourceUtils.getString(StringResources.ses27_name), ""));
    items.add(
        new SettingItem(13, ResourceUtils.getString(StringResources.ses34_name), ""));
    items.add(new SettingItem(7, "", ""));

    list = rootView.findViewById(ResourceIds.fragment_exclude_line_list);
    list.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // When scrolling stops, the shadow is hidden only if the first row is fully visible,
            // meaning the list is back at the top. If scrolling stops partway down, the shadow
            // stays visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
              // The cast holds because a LinearLayoutManager is set below, before any scroll event
              // can arrive.
              int firstCompletelyVisibleItemPosition =
                  ((LinearLayoutManager) list.getLayoutManager())
                      .findFirstCompletelyVisibleItemPosition();
              if (firstCompletelyVisibleItemPosition == 0) {
                dividerShadow.setVisibility(View.INVISIBLE);
              }
            } else {
              dividerShadow.setVisibility(View.VISIBLE);
            }
          }
        });

    list.setLayoutManager(new LinearLayoutManager(ctx));
    ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
    list.setAdapter(
        new SettingListAdapter(
            ctx,
            items,
            new SettingListAdapter.Listener() {

              @Override
              public void onCheckedChanged(int position, boolean checked) {
                // The line id comes from the row title, which is the same string the static
                // getters pass to getLineId.
                String lineId = AppUtils.getLineId(ctx, items.get(position).title);
                // For example, toggling the express row for ses9_name writes "include_exp" plus
                // its id, while toggling the ses26_name row writes "include" plus its id.
                if (items.get(position).subtitle.isEmpty()) {
                  Prefs.putBoolean("include" + lineId, checked);
                } else {
                  Prefs.putBoolean("include_exp" + lineId, checked);
                }

                // One of two fixed texts is announced to accessibility services, picked by the new
                // checked state.
                String announceText = checked ? "제외 취소됨" : "제외됨";

                list.announceForAccessibility(announceText);

                // Rebinds only the toggled row so it reflects the new state.
                list.getAdapter().notifyItemChanged(position);
              }

              @Override
              public void onItemClick(int position) {}
            }));

    return rootView;
  }
}
