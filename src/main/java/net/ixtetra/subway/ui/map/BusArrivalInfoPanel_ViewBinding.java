/*
 * Butter Knife binding that looks up five views of a BusArrivalInfoPanel by id, assigns them to
 * its fields and clears them again on unbind.
 */
package net.ixtetra.subway.ui.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtetra.subway.R;

public class BusArrivalInfoPanel_ViewBinding implements Unbinder {
  private BusArrivalInfoPanel target;

  @UiThread
  public BusArrivalInfoPanel_ViewBinding(BusArrivalInfoPanel target) {
    // Uses the panel itself as the view in which the ids are searched.
    this(target, target);
  }

  @UiThread
  public BusArrivalInfoPanel_ViewBinding(BusArrivalInfoPanel target, View source) {
    this.target = target;

    // Each findRequired call throws when the id is missing from source, naming the field in its
    // message.
    target.mListLayout = Utils.findRequiredView(source, R.id.map_businfo_layout, "field 'mListLayout'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.map_bus_arrivainfo_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mShadowDivider = Utils.findRequiredView(source, R.id.list_divider_shadow, "field 'mShadowDivider'");
    target.mBusStopTitle = Utils.findRequiredViewAsType(source, R.id.map_busstop, "field 'mBusStopTitle'", TextView.class);
    target.mBusStopDirection = Utils.findRequiredViewAsType(source, R.id.map_bus_direction, "field 'mBusStopDirection'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusArrivalInfoPanel target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListLayout = null;
    target.mRecyclerView = null;
    target.mShadowDivider = null;
    target.mBusStopTitle = null;
    target.mBusStopDirection = null;
  }
}
