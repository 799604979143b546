/*
 * Shows two route result cards in a ViewPager, each a RecyclerView list backed by its own
 * RouteResultAdapter that is built when that page is first instantiated. Card 0 uses
 * firstRouteParam and card 1 secondRouteParam; both share cardListener, which setListener must
 * supply before pages are created. Most public methods forward a call to whichever card adapters
 * exist and skip null ones. Scrolling a visible card past an offset of 150 shows the shared
 * summary view and scrolling back under 150 hides it, so setSummaryView must be called before any
 * scroll.
 */
package com.kakao.kakaometro.ui.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res.ids.ResourceIds;
import app.route.RouteResult;
import app.station.CurrentStationInfo;
import app.util.AccessibilityUtils;

import com.kakao.kakaometro.ui.common.PullToRefreshView;

import java.util.ArrayList;

public class RouteResultPagerAdapter
  extends PagerAdapter
{
  /**
   * Read by PullRefreshListener to load dialog strings.
   */
  Context context;
  private LayoutInflater inflater;
  private int pagerLayoutRes;
  /**
   * Two slots indexed by page position and filled by instantiateItem; a slot stays null until its
   * page is built.
   */
  private ArrayList cardRecyclerViews;
  /**
   * Report view of each page, with the same indexing as cardRecyclerViews.
   */
  private ArrayList reportViews;
  /**
   * Last vertical offset of a card list, shared by both cards and compared with 150 to show or
   * hide the summary view.
   */
  private int scrollYOffset = 0;
  /**
   * Route of card 0; PullRefreshListener and RefreshRetryClickListener also take station ids and
   * real times from it when refreshing.
   */
  RouteResult firstRouteParam;
  private RouteResult secondRouteParam;
  private RouteResultAdapter.RouteResultListener cardListener;
  RouteResultPager resultPager;
  private RouteResultSummaryView summaryView;
  /**
   * Via station id set by setIds; null or empty means refresh requests send only departure and
   * arrival.
   */
  String middleStationId;
  private RouteResultAdapter firstCardAdapter;
  private RouteResultAdapter secondCardAdapter;


  public RouteResultPagerAdapter(RouteResultPager pager, Context context, RouteResult firstRouteParam, RouteResult secondRouteParam, int pagerLayoutRes) {
    this.resultPager = pager;
    this.context = context;
    this.firstRouteParam = firstRouteParam;
    this.secondRouteParam = secondRouteParam;
    this.inflater = LayoutInflater.from(context);
    this.pagerLayoutRes = pagerLayoutRes;
    this.cardRecyclerViews = new ArrayList();
    // Pre-filling two nulls lets instantiateItem call set(position, ...) for either page in any
    // order.
    this.cardRecyclerViews.add(null); this.cardRecyclerViews.add(null);
    this.reportViews = new ArrayList();
    this.reportViews.add(null); this.reportViews.add(null);
  }

  /**
   * Receives card 0's next event and redraws item 0 of card 1; the argument is not used.
   */
  private void notifySecondCardChanged(Object object) {
    this.secondCardAdapter.notifyItemChanged(0);
  }

  private void notifyFirstCardChanged(Object object) {
    this.firstCardAdapter.notifyItemChanged(0);
  }

  public void changeData() {
    // Does nothing until both pages have been instantiated.
    if(this.firstCardAdapter == null || this.secondCardAdapter == null) {
      return;
    }

    this.firstCardAdapter.changeData();
    this.secondCardAdapter.changeData();
  }

  public void changeFavoriteState(boolean favoriteOn) {
    if(this.firstCardAdapter != null) {
      this.firstCardAdapter.changeFavoriteState(favoriteOn);
    }

    if(this.secondCardAdapter != null) {
      this.secondCardAdapter.changeFavoriteState(favoriteOn);
    }
  }

  public void checkSimpleList() {
    if(this.firstCardAdapter != null) {
      this.firstCardAdapter.checkSimpleList();
    }

    if(this.secondCardAdapter != null) {
      this.secondCardAdapter.checkSimpleList();
    }
  }

  @Override
  public void destroyItem(ViewGroup view, int position, Object obj) {
    ((ViewPager)view).removeView((View)obj);
  }

  public int findPositionById(int cardPosition, String matchId) {
    // Any position other than 0 goes to card 1; the matching adapter must already exist.
    return cardPosition == 0 ? this.firstCardAdapter.findPositionById(matchId) : this.secondCardAdapter.findPositionById(matchId);
  }

  @Override
  public int getCount() {
    return 2;
  }

  public void initializeAllCardPositionExcept(int exceptCardPosition) {
    if(this.cardRecyclerViews == null) {
      return;
    }

    // Every card except the given one jumps to its top, and scrollYOffset is reset to 0 for each
    // such card, even one whose list is not built yet.
    for (int index = 0; index < this.cardRecyclerViews.size(); index++) {
      if(index == exceptCardPosition) {
        continue;
      }

      RecyclerView recyclerView = (RecyclerView)this.cardRecyclerViews.get(index);
      if(recyclerView != null) {
        recyclerView.scrollToPosition(0);
      }

      this.scrollYOffset = 0;
    }
  }

  @Override
  public Object instantiateItem(ViewGroup view, int position) {
    // Inflated without a parent; the page is attached to the pager only at the end through
    // addView.
    View convertView = this.inflater.inflate(this.pagerLayoutRes, null);
    RecyclerView recyclerView = (RecyclerView)convertView.findViewById(ResourceIds.route_result_pager_card_list);
    recyclerView.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(this.context));
    PullToRefreshView pullToRefreshView = (PullToRefreshView)convertView.findViewById(ResourceIds.pull_to_refresh);
    pullToRefreshView.setOnRefreshListener((PullToRefreshView.OnRefreshListener)new PullRefreshListener(this, pullToRefreshView));
    View reportView = convertView.findViewById(ResourceIds.route_result_pager_report);
    AccessibilityUtils.setA11YButtonType(reportView);
    reportView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // position is the captured page index, so each report button asks its own card to send.
        if(position == 0) {
          RouteResultPagerAdapter.this.firstCardAdapter.sendFIY();
        } else {
          RouteResultPagerAdapter.this.secondCardAdapter.sendFIY();
        }
      }
    });

    // Each card refreshes the other card's header when it moves on
    if(position == 0) {
      this.firstCardAdapter = new RouteResultAdapter(recyclerView, this.firstRouteParam, this.cardListener);
      this.firstCardAdapter.setOnNextListener(object -> notifySecondCardChanged(object));
      recyclerView.setAdapter((RecyclerView.Adapter)this.firstCardAdapter);
    } else {
      this.secondCardAdapter = new RouteResultAdapter(recyclerView, this.secondRouteParam, this.cardListener);
      this.secondCardAdapter.setOnNextListener(object -> notifyFirstCardChanged(object));
      recyclerView.setAdapter((RecyclerView.Adapter)this.secondCardAdapter);
    }
    recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scrolls while the pager is hidden leave the offset and summary view untouched.
        if(RouteResultPagerAdapter.this.resultPager.getVisibility() != View.VISIBLE) {
          return;
        }

        RouteResultPagerAdapter.this.scrollYOffset = recyclerView.computeVerticalScrollOffset();

        // Exactly 150 matches neither branch, so the summary view keeps its state; for example 151
        // shows it and 149 hides it.
        if(RouteResultPagerAdapter.this.scrollYOffset > 150) {
          RouteResultPagerAdapter.this.summaryView.show(true);
        } else if(RouteResultPagerAdapter.this.scrollYOffset < 150) {
          RouteResultPagerAdapter.this.summaryView.hide(true);
        }
      }
    });

    // Stored so the scroll, report and reset methods can reach this page later.
    this.cardRecyclerViews.set(position, recyclerView);
    this.reportViews.set(position, reportView);
    view.addView(convertView);
    return convertView;
  }

  @Override
  public boolean isViewFromObject(View view, Object obj) {
    // Pages are matched by identity with the view returned from instantiateItem.
    return view.equals(obj);
  }

  public void refreshAllData() {
    if(this.firstCardAdapter != null) {
      this.firstCardAdapter.notifyDataSetChanged();
    }

    if(this.secondCardAdapter != null) {
      this.secondCardAdapter.notifyDataSetChanged();
    }
  }

  public void refreshScrollYOffset(int cardPosition) {
    // Applies the same 150 rule as the scroll listener to the given card; that card's list must
    // already exist.
    this.scrollYOffset = ((RecyclerView)this.cardRecyclerViews.get(cardPosition)).computeVerticalScrollOffset();

    if(this.scrollYOffset > 150) {
      this.summaryView.show(true);
    } else if(this.scrollYOffset < 150) {
      this.summaryView.hide(true);
    }
  }

  public void requestOrientation() {
    if(this.firstCardAdapter != null) {
      this.firstCardAdapter.requestOrientation();
    }

    if(this.secondCardAdapter != null) {
      this.secondCardAdapter.requestOrientation();
    }
  }

  public void setCurrentStation(int resultCardPosition, CurrentStationInfo currentStationInfo) {
    if(resultCardPosition == 0) {
      if(this.firstCardAdapter != null) {
        this.firstCardAdapter.setCurrentStation(currentStationInfo);
      }
    } else if(this.secondCardAdapter != null) {
      this.secondCardAdapter.setCurrentStation(currentStationInfo);
    }
  }

  public void setEnableExpandIcon(int cardPosition, boolean enable) {
    if(cardPosition == 0) {
      if(this.firstCardAdapter != null) {
        this.firstCardAdapter.setEnableExpandIcon(enable);
      }
    } else if(this.secondCardAdapter != null) {
      this.secondCardAdapter.setEnableExpandIcon(enable);
    }
  }

  public void setIds(String departureId, String middleId, String arrivalId) {
    // Stored before forwarding so later refreshes use the new via station even if no card exists
    // yet.
    this.middleStationId = middleId;

    if(this.firstCardAdapter != null) {
      this.firstCardAdapter.setIds(departureId, middleId, arrivalId);
    }

    if(this.secondCardAdapter != null) {
      this.secondCardAdapter.setIds(departureId, middleId, arrivalId);
    }
  }

  public void setListener(RouteResultAdapter.RouteResultListener listener) {
    this.cardListener = listener;
  }

  public void setReportListVisibility(boolean visible, boolean show) {
    if(this.reportViews == null || this.reportViews.size() < 2) {
      return;
    }

    ((View)this.reportViews.get(!visible ? 1 : 0)).setVisibility((show ? View.VISIBLE : View.GONE));
    // visible chooses the card (true is card 0, false card 1); its report view follows show, while
    // its report list gets the opposite, so showing the view hides the list. The chosen card's
    // adapter must exist.
    if(visible) {
      this.firstCardAdapter.setReportListVisibility(!show);
    } else {
      this.secondCardAdapter.setReportListVisibility(!show);
    }
  }

  public void setSummaryView(RouteResultSummaryView summaryView) {
    this.summaryView = summaryView;
  }

  public void smoothScrollTop() {
    // Unlike initializeAllCardPositionExcept there is no null check, so both pages must have been
    // built.
    for(int index = 0; index < this.cardRecyclerViews.size(); index++) {
      ((RecyclerView)this.cardRecyclerViews.get(index)).scrollToPosition(0);
    }
  }
}
