/*
 * Concrete binding for the bus stop item layout that writes the bus info and two arrival strings
 * into their views. Each string setter stores its value, ORs in its dirty bit, notifies observers
 * and requests a rebind. executeBindings then takes the flags under the lock and updates only the
 * views whose inputs are dirty. Each arrival view gets its text and is shown only when its string
 * is non-null, and is set to GONE otherwise. Every update mask includes the all-bindings bit 0x10,
 * and the starting value of all ones also marks everything dirty.
 */
package app.busstop;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;



import net.ixtetra.subway.net.bus.BusArrivalTimeView;

public class BusStopItemBindingImpl extends BusStopItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views have ids but no expressions; they are mapped to slots 4 and 5 of the bindings
     * array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(net.ixtetra.subway.R.id.bus_item, 4);
        sViewsWithIds.put(net.ixtetra.subway.R.id.bus_busline_type_icon, 5);
    }
    // views
    private final LinearLayout root;

    public BusStopItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 is the root, 1 is the bus-number text, 2 and 3 are the arrival views, and 4
        // and 5 are the id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BusStopItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BusArrivalTimeView) bindings[2]
            , (BusArrivalTimeView) bindings[3]
            , (ImageView) bindings[5]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[4]
            );
        // Mapping tags are cleared on the bound views and the root; the two id-mapped views keep
        // theirs.
        this.busArrivalFirst.setTag(null);
        this.busArrivalSecond.setTag(null);
        this.mapBusNumber.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
            // 0x10L is the all-bindings bit, and each mask in executeBindings includes it, so
            // every bound view is refreshed.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 1 to 3 match the ids the setters pass to notifyPropertyChanged, and 4 is the type
        // icon; any other id makes the method return false.
        if (4 == variableId) {
            // Casting an Object to int unboxes an Integer, so null throws NullPointerException and
            // a non-Integer throws ClassCastException.
            setTypeIcon((int) variable);
        }
        else if (1 == variableId) {
            setBusInfo((String) variable);
        }
        else if (2 == variableId) {
            setFirstArrival((String) variable);
        }
        else if (3 == variableId) {
            setSecondArrival((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBusInfo(String BusInfo) {
        this.busInfo = BusInfo;
        synchronized(this) {
            // 0x2L is the busInfo bit, tested by the 0x12L mask in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setFirstArrival(String FirstArrival) {
        this.firstArrival = FirstArrival;
        synchronized(this) {
            // 0x4L is the firstArrival bit, tested by the 0x14L mask.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSecondArrival(String SecondArrival) {
        this.secondArrival = SecondArrival;
        synchronized(this) {
            // 0x8L is the secondArrival bit, tested by the 0x18L mask.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setTypeIcon(int typeIcon) {
        this.typeIcon = typeIcon;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a setter that runs during
            // this pass sets a fresh bit for the next pass rather than having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String busInfo = this.busInfo;
        java.lang.String firstArrival = this.firstArrival;
        java.lang.String secondArrival = this.secondArrival;
        // These start at 0, which is View.VISIBLE, but each is applied only under the same mask
        // that computes it.
        int busArrivalFirstVisibility = 0;
        int busArrivalSecondVisibility = 0;

        // 0x14L covers firstArrival (0x4) and all bindings (0x10); for example, after
        // setFirstArrival(null) the flags are 0x4, so the view gets null text and GONE.
        if ((dirtyFlags & 0x14L) != 0) {
            boolean hasFirstArrival = firstArrival != null;
            dirtyFlags |= hasFirstArrival ? 0x100L : 0x80L;
            // an arrival time is only shown when there is one
            busArrivalFirstVisibility = hasFirstArrival ? View.VISIBLE : View.GONE;
        }
        // 0x18L covers secondArrival (0x8) and all bindings (0x10).
        if ((dirtyFlags & 0x18L) != 0) {
            boolean hasSecondArrival = secondArrival != null;
            dirtyFlags |= hasSecondArrival ? 0x40L : 0x20L;
            busArrivalSecondVisibility = hasSecondArrival ? View.VISIBLE : View.GONE;
        }
        // Text and visibility are applied after both visibilities are worked out, under the same
        // masks.
        if ((dirtyFlags & 0x14L) != 0) {
            this.busArrivalFirst.setText(firstArrival);
            this.busArrivalFirst.setVisibility(busArrivalFirstVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.busArrivalSecond.setText(secondArrival);
            this.busArrivalSecond.setVisibility(busArrivalSecondVisibility);
        }
        // 0x12L covers busInfo (0x2) and all bindings; the text is set as is, including null.
        if ((dirtyFlags & 0x12L) != 0) {
            this.mapBusNumber.setText(busInfo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): busInfo
        flag 2 (0x4L): firstArrival
        flag 3 (0x8L): secondArrival
        flag 4 (0x10L): all bindings
        flag 5 (0x20L): secondArrival == null
        flag 6 (0x40L): secondArrival != null
        flag 7 (0x80L): firstArrival == null
        flag 8 (0x100L): firstArrival != null
    flag mapping end*/
}
