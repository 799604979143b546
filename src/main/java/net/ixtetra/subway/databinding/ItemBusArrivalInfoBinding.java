/*
 * Binds the bus arrival list item layout: a bus number text and two arrival time views. Each
 * setter stores its value, sets a dirty bit under a lock and requests a rebind; executeBindings
 * takes and clears those bits, then updates only the views whose bits are set, hiding an arrival
 * view when its string is null. The invalidate-all bit forces every view to update, which is how
 * the first binding pass after construction fills all three. The static inflate and bind methods
 * build instances, and bind first checks the root view's tag.
 */
package net.ixtetra.subway.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ixtetra.subway.R;

public class ItemBusArrivalInfoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by a binding expression get fixed slots, 4 and 5, in the array
     * that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.map_busstop_item, 4);
        sViewsWithIds.put(R.id.map_bus_icon, 5);
    }
    // views
    public final net.ixtetra.subway.net.bus.BusArrivalTimeView busArrivalFirst;
    public final net.ixtetra.subway.net.bus.BusArrivalTimeView busArrivalSecond;
    public final android.widget.ImageView mapBusIcon;
    public final android.widget.TextView mapBusNumber;
    public final android.widget.LinearLayout mapBusstopItem;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private String mBusInfo;
    private String mFirstArrival;
    private String mSecondArrival;

    public ItemBusArrivalInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: 0 is the root layout, 1 to 3 are the expression-bound views, 4 and 5 the
        // id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.busArrivalFirst = (net.ixtetra.subway.net.bus.BusArrivalTimeView) bindings[2];
        // Tags are cleared only on views bound by expressions and on the root; the icon and item
        // layout are left as they are.
        this.busArrivalFirst.setTag(null);
        this.busArrivalSecond = (net.ixtetra.subway.net.bus.BusArrivalTimeView) bindings[3];
        this.busArrivalSecond.setTag(null);
        this.mapBusIcon = (android.widget.ImageView) bindings[5];
        this.mapBusNumber = (android.widget.TextView) bindings[1];
        this.mapBusNumber.setTag(null);
        this.mapBusstopItem = (android.widget.LinearLayout) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits rather than adding one; the 0x10 bit is part of every mask
                // tested in executeBindings, so the next pass updates every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 to 3 match the ids each setter passes to notifyPropertyChanged; a non-String value
        // for them throws ClassCastException, and an unknown id returns false so the caller knows
        // nothing was set.
        if (1 == variableId) {
            setBusInfo((String) variable);
        }
        else if (2 == variableId) {
            setFirstArrival((String) variable);
        }
        else if (3 == variableId) {
            setSecondArrival((String) variable);
        }
        else if (4 == variableId) {
            // typeIcon is accepted but not bound
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeIcon(int TypeIcon) {
        // not used, ignore
    }
    public int getTypeIcon() {
        return 0;
    }
    public void setBusInfo(String BusInfo) {
        this.mBusInfo = BusInfo;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to take and clear the flags,
            // so a change made during a binding pass stays pending for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public String getBusInfo() {
        return mBusInfo;
    }
    public void setFirstArrival(String FirstArrival) {
        this.mFirstArrival = FirstArrival;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public String getFirstArrival() {
        return mFirstArrival;
    }
    public void setSecondArrival(String SecondArrival) {
        this.mSecondArrival = SecondArrival;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public String getSecondArrival() {
        return mSecondArrival;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field change events never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags together means each change is bound once; for example,
            // after setFirstArrival alone the snapshot is 0x2 and only busArrivalFirst is touched.
            mDirtyFlags = 0;
        }
        final String busInfo = mBusInfo;
        int busArrivalTimeViewVsecondArrivalAndroidTr = 0;
        String firstArrival = mFirstArrival;
        String secondArrival = mSecondArrival;
        int busArrivalTimeViewVfirstArrivalAndroidTr = 0;
        boolean busArrivalTypeFirstArrivalJavaLangNullFirst = false;
        boolean busArrivalTypeFirstArrivalJavaLangNullFirst1 = false;

        // 0x12 combines the firstArrival bit 0x2 with invalidate-all 0x10; after construction the
        // snapshot is 0x10, so this branch and the two others below all run.
        if ((dirtyFlags & 0x12L) != 0) {
                // firstArrival != null
                if (firstArrival != null) {
                    busArrivalTypeFirstArrivalJavaLangNullFirst = true;
                }
            if((dirtyFlags & 0x12L) != 0) {
                if(busArrivalTypeFirstArrivalJavaLangNullFirst) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // firstArrival != null ? View.VISIBLE : View.GONE
                busArrivalTimeViewVfirstArrivalAndroidTr = busArrivalTypeFirstArrivalJavaLangNullFirst ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x14L) != 0) {
                // secondArrival != null
                if (secondArrival != null) {
                    busArrivalTypeFirstArrivalJavaLangNullFirst1 = true;
                }
            if((dirtyFlags & 0x14L) != 0) {
                if(busArrivalTypeFirstArrivalJavaLangNullFirst1) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // secondArrival != null ? View.VISIBLE : View.GONE
                busArrivalTimeViewVsecondArrivalAndroidTr = busArrivalTypeFirstArrivalJavaLangNullFirst1 ? View.VISIBLE : View.GONE;
        }
        // Text is applied even when null, but the visibility worked out above hides the view in
        // that case.
        if ((dirtyFlags & 0x12L) != 0) {
                TextViewBindingAdapter.setText(this.busArrivalFirst, firstArrival);
                this.busArrivalFirst.setVisibility(busArrivalTimeViewVfirstArrivalAndroidTr);
        }
        if ((dirtyFlags & 0x14L) != 0) {
                TextViewBindingAdapter.setText(this.busArrivalSecond, secondArrival);
                this.busArrivalSecond.setVisibility(busArrivalTimeViewVsecondArrivalAndroidTr);
        }
        // 0x11 is the busInfo bit plus invalidate-all; busInfo affects no visibility, so it only
        // sets the number text.
        if ((dirtyFlags & 0x11L) != 0) {
                TextViewBindingAdapter.setText(this.mapBusNumber, busInfo);
        }
    }

    public static ItemBusArrivalInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemBusArrivalInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // DataBindingUtil picks this binding class from the layout id and may attach the inflated
        // view to root.
        return (ItemBusArrivalInfoBinding) DataBindingUtil.inflate(inflater, R.layout.item_bus_arrival_info, root,
                attachToRoot, bindingComponent);
    }

    public static ItemBusArrivalInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemBusArrivalInfoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then binds the resulting root view directly.
        return bind(inflater.inflate(R.layout.item_bus_arrival_info, null, false), bindingComponent);
    }

    public static ItemBusArrivalInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemBusArrivalInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries the expected tag; any other view, or a tag
        // of null, throws instead of being mapped into the wrong slots.
        if (!"layout/item_bus_arrival_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBusArrivalInfoBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): busInfo
        flag 1 (0x2L): firstArrival
        flag 2 (0x4L): secondArrival
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): secondArrival != null ? View.GONE
        flag 6 (0x40L): secondArrival != null ? View.VISIBLE
        flag 7 (0x80L): firstArrival != null ? View.GONE
        flag 8 (0x100L): firstArrival != null ? View.VISIBLE
    flag mapping end*/
}
