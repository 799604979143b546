/*
 * Resolves data binding classes for two bus arrival layouts. Each layout resource id maps to a
 * local index of 1 or 2. A view's tag, of the form "layout/<name>_0", must match before its
 * binding is built. BrIdMap turns binding variable ids into names, and LayoutIdMap turns tags back
 * into layout ids.
 */
package net.ixtetra.subway;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.busstop.BusArrivalListBindingImpl;
import app.busstop.BusStopItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * A layout id that is absent reads back as 0, which the lookups below treat as "not ours".
   */
  private static final SparseIntArray layoutResIdToIndex = new SparseIntArray(2);

  static {
    layoutResIdToIndex.put(R.layout.bus_arrival_info_item, 1);
    layoutResIdToIndex.put(R.layout.bus_arrival_item, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters' mapper is listed too, so its bindings can also be looked up.
    // (the base adapters mapper of databinding-adapters holds no layouts and is not in the build)
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id outside 0..4 yields null from the SparseArray.
    String localizedName = BrIdMap.brIdNames.get(localId);
    return localizedName;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Index 0 means the layout belongs to neither of the two known layouts.
    int localizedLayoutId = layoutResIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unrecognised tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer localizedLayoutId = LayoutIdMap.layoutTagToId.get(tag);
    return localizedLayoutId == null ? 0 : localizedLayoutId;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutResIdToIndex.get(layoutId);
    // Unknown layouts fall through to null, so another mapper may handle them.
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag carries the layout name and the configuration suffix. With any other tag, even
          // on a known layout, an exception is thrown rather than null being returned.
          if ("layout/bus_arrival_info_item_0".equals(tag)) {
            return new BusStopItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bus_arrival_info_item is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/bus_arrival_item_0".equals(tag)) {
            return new BusArrivalListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bus_arrival_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  private abstract static class BrIdMap {
    /**
     * Index 0, "_all", stands for every variable; 1 to 4 name the variables the bus binding
     * layouts use.
     */
    static final SparseArray<String> brIdNames = new SparseArray<String>(5);

    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "busInfo");
      brIdNames.put(2, "firstArrival");
      brIdNames.put(3, "secondArrival");
      brIdNames.put(4, "typeIcon");
    }
  }

  private abstract static class LayoutIdMap {
    /**
     * The inverse of the tag strings checked in getDataBinder. getLayoutId reads it.
     */
    static final HashMap<String, Integer> layoutTagToId = new HashMap<String, Integer>(2);

    static {
      layoutTagToId.put("layout/bus_arrival_info_item_0", R.layout.bus_arrival_info_item);
      layoutTagToId.put("layout/bus_arrival_item_0", R.layout.bus_arrival_item);
    }
  }
}
