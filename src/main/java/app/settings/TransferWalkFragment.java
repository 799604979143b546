/*
 * Shows a three-row list of walking speeds for transfers and stores the tapped row's position in
 * the transfer_walk preference. onCreateViewImpl sets the header title and back button, builds
 * type 15 SettingItem rows with fixed speed labels, and attaches a SettingListAdapter whose click
 * callback writes the preference and refreshes every row. The shadow divider follows the same
 * scroll rule as the main settings screen.
 */
package app.settings;

import prefs.Prefs;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.util.ResourceUtils;

import com.kakao.kakaometro.ui.common.BaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TransferWalkFragment extends BaseFragment {
  private View rootView;
  private Context context;
  private RecyclerView list;
  private View shadow;

  public TransferWalkFragment() {}

  public static void show(String tag) {
    BaseFragment fragment = new TransferWalkFragment();
    fragment.addOptions(1);
    fragment.open(tag);
  }

  @Override
  protected int getRootViewId() {
    return LayoutIds.fragment_transfer_walk;
  }

  @Override
  public String getFragmentName() {
    return "TAG_TRANSFER_WALK";
  }

  @Override
  public View getRootView() {
    return rootView;
  }

  @Override
  protected View onCreateViewImpl(View rootView, boolean isNew, Bundle savedInstanceState) {
    this.rootView = rootView;
    context = getContext();

    final View headerView = rootView.findViewById(ResourceIds.fragment_transfer_walk_header);
    TextView headerText = headerView.findViewById(ResourceIds.fragment_gnb_text);
    headerText.setText(ResourceUtils.getString(StringResources.transfer_walk_speed));
    View headerBack = headerView.findViewById(ResourceIds.fragment_gnb_back);
    headerBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TransferWalkFragment.this.close();
      }
    });

    shadow = rootView.findViewById(ResourceIds.fragment_transfer_walk_shadow);

    // 목록 생성
    ArrayList<SettingItem> items = new ArrayList<>();
    items.add(new SettingItem(15,
        ResourceUtils.getString(StringResources.fast_speed) , "6.0km/h"));
    items.add(new SettingItem(15,
        ResourceUtils.getString(StringResources.normal_speed) , "4.5km/h"));
    items.add(new SettingItem(15,
        ResourceUtils.getString(StringResources.low_speed) , "3.5km/h"));

    list = rootView.findViewById(ResourceIds.fragment_transfer_walk_list);
    // The shadow appears while the list scrolls and hides once the list stops with its first row
    // fully in view.
    list.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0)
            shadow.setVisibility(View.INVISIBLE);
        } else
          shadow.setVisibility(View.VISIBLE);
      }
    });
    list.setLayoutManager(new LinearLayoutManager(context));
    list.setAdapter(new SettingListAdapter(context, items, new SettingListAdapter.Listener() {
      @Override
      public void onItemClick(int position) {
        // Stores only the index, not the speed value, then rebinds every row after the preference
        // changes.
        Prefs.putInt("transfer_walk", position);
        list.getAdapter().notifyDataSetChanged();
      }

      // These rows have no checkbox, so check changes are ignored.
      @Override
      public void onCheckedChanged(int position, boolean isChecked) {
      }
    }));

    return rootView;
  }
}
