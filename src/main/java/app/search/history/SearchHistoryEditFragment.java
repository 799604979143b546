/*
 * Shows the search-history edit screen. It builds an EditHistoryAdapter over the RecyclerView,
 * attaches drag reordering through DragSwipeCallback, and routes the cancel, erase and select-all
 * buttons through one onClick. The adapter reports selection counts back, which updates the erase
 * label and flips the select-all button. The OnBackListener passed to open is told true when the
 * user backs out or cancels, and false after an erase completes. For that reason open must run
 * before any of those events.
 */
package app.search.history;

import app.res.ids.ResourceIds;
import app.res.ids.StringResources;
import app.res.ids.LayoutIds;

import app.advertising.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.kakaometro.ui.common.BaseFragment;
import com.kakao.kakaometro.ui.common.CompletionListener;

import app.util.ResourceUtils;

public class SearchHistoryEditFragment
  extends BaseFragment
  implements View.OnClickListener
{
  private Context context;
  private EditHistoryAdapter historyAdapter;
  private RecyclerView recyclerView;
  private View rootView;
  private TextView selectionLabel;
  private View shadowView;
  private OnBackListener listener;
  private TextView selectAllButton;
  /**
   * True means the left button currently offers select-all; the selection listener sets it to
   * false once every station is selected.
   */
  private boolean allSelected = true;

  public static void show(String parentFragmentTag, Bundle args, OnBackListener listener) {
    SearchHistoryEditFragment fragment = new SearchHistoryEditFragment();
    fragment.addOptions(1);
    fragment.open(parentFragmentTag, listener);
  }

  public interface OnBackListener {
    void onBackListener(boolean isBack);
  }

  @Override
  public String getFragmentName() {
    return "SEARCH_HISTORY_EDIT";
  }

  @Override
  public View getRootView() {
    return rootView;
  }

  @Override
  protected int getRootViewId() {
    return LayoutIds.fragment_search_history_edit;
  }

  /**
   * Reports a back exit to the listener before the base class handles the press.
   */
  @Override
  public boolean onBackPressed() {
    listener.onBackListener(true);
    return super.onBackPressed();
  }

  @Override
  public void onClick(final View view) {
    if (view.getId() == ResourceIds.fragment_search_history_cancel) {
      listener.onBackListener(true);
      close();
    } else if (view.getId() == ResourceIds.fragment_search_history_edit_div_right) {
      // The screen closes only after the adapter's erase finishes and calls onComplete.
      historyAdapter.requestErase(new CompletionListener() {
        @Override
        public void onComplete() {
          listener.onBackListener(false);
          close();
        }
      });
    } else if (view.getId() == ResourceIds.fragment_search_history_edit_div_left) {
      // Example: with 2 of 5 selected, allSelected is true and a tap selects all; with 5 of 5 it
      // is false and a tap deselects all.
      if (allSelected) {
        historyAdapter.selectAll();
      } else {
        historyAdapter.deselectAll();
      }
    }
  }

  @Override
  protected View onCreateViewImpl(View rootView, boolean isNew, Bundle savedInstanceState) {
    this.rootView = rootView;

    this.context = getContext();
    this.recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.fragment_search_history_body);

    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    this.shadowView = rootView.findViewById(ResourceIds.fragment_search_divider_shadow);

    rootView.findViewById(ResourceIds.fragment_search_history_cancel).setOnClickListener(this);
    this.selectionLabel = (TextView) rootView.findViewById(ResourceIds.fragment_search_history_edit_div_right);
    selectionLabel.setOnClickListener(this);
    this.selectAllButton = (TextView) rootView.findViewById(ResourceIds.fragment_search_history_edit_div_left);
    selectAllButton.setOnClickListener(this);

    historyAdapter = new EditHistoryAdapter(context, recyclerView, new EditHistoryAdapter.EditSelectionListener() {
      @Override
      public void onSelectedListener(int selectCount, int stationCount) {
        int deleteStringId = StringResources.delete;
        String completeString = ResourceUtils.getString(deleteStringId);

        // With selectCount 3, the label becomes the delete string followed by a colored 3 inside
        // font tags, which Html.fromHtml renders; with 0 it is just the plain delete string.
        if (selectCount > 0) {
          completeString = ResourceUtils.getString(deleteStringId) + String.format("<font color=\"#ff3b30\"> %d </font>", selectCount);
        }

        if (selectCount < stationCount) {
          selectAllButton.setText(getString(StringResources.select_all));
          allSelected = true;
        } else {
          selectAllButton.setText(getString(StringResources.deselect_all));
          allSelected = false;
        }

        selectionLabel.setText(Html.fromHtml(completeString));
      }
    });
    this.recyclerView.setAdapter(historyAdapter);

    this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // In state 0 the shadow hides only if position 0 is fully visible, and otherwise it keeps
        // its current visibility; every other state shows it.
        if (newState == 0) {
          LinearLayoutManager localLayoutManager = (LinearLayoutManager) SearchHistoryEditFragment.this.recyclerView.getLayoutManager();
          int firstVisibleItem = localLayoutManager.findFirstCompletelyVisibleItemPosition();

          if (firstVisibleItem == 0) {
            shadowView.setVisibility(View.INVISIBLE);
          }
        } else {
          shadowView.setVisibility(View.VISIBLE);
        }
      }
    });

    // The adapter is the DragSwipeCallback listener, so drag steps go straight to
    // EditHistoryAdapter.
    ItemTouchHelper helper = new ItemTouchHelper(new DragSwipeCallback(historyAdapter));
    helper.attachToRecyclerView(recyclerView);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    Analytics.tagScreen("Search.HistoryEdit");
  }

  public void open(String tag, OnBackListener back) {
    // The listener is stored before super.open, so it is set before any click or back press can
    // call it.
    this.listener = back;
    super.open(tag);
  }
}
