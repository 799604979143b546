/*
 * Binds four variables onto the bus arrival item layout. Three of them drive views: the bus number
 * text follows busInfo, and each arrival view shows its arrival string as text and is visible only
 * when that string is non-null. Each setter stores its value, sets a bit in mDirtyFlags and
 * requests a rebind; executeBindings later reads those bits to decide which views to rewrite. The
 * flag word is the only shared state and is guarded by synchronizing on the binding. Instances
 * come from the static inflate and bind methods, which check the root view's layout tag first.
 */
package net.ixtetra.subway.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixtetra.subway.R;
import net.ixtetra.subway.net.bus.BusArrivalTimeView;

public class BusArrivalInfoItemBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 4 and 5 of the array mapBindings fills are reserved for these two views, which have
     * ids but no bound expression; the constructor reads slots 0 to 3 as the root and the three
     * bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.map_busstop_item, 4);
        sViewsWithIds.put(R.id.map_bus_icon, 5);
    }
    // views
    @NonNull
    public final BusArrivalTimeView busArrivalFirst;
    @NonNull
    public final BusArrivalTimeView busArrivalSecond;
    @NonNull
    public final ImageView mapBusIcon;
    @NonNull
    public final TextView mapBusNumber;
    @NonNull
    public final LinearLayout mapBusstopItem;
    // variables
    @Nullable
    private String mBusInfo;
    @Nullable
    private String mFirstArrival;
    @Nullable
    private int mTypeIcon;
    @Nullable
    private String mSecondArrival;
    // runtime
    @NonNull
    private final LinearLayout rootLayout;
    // ViewDataBinding methods
    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns rather than ORs, and bit 0x10 is part of every mask in
                // executeBindings (0x11, 0x12, 0x18), so the next pass rewrites all bound views no
                // matter which bits were pending.
                mDirtyFlags = 0x10L;
        }
        // requestRebind schedules executeBindings for later instead of running it here, so several
        // setter calls in a row end up in one pass.
        requestRebind();
    }
    @Override
    @SuppressWarnings("deprecation")
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means a setter or invalidateAll has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    // Constructor
    public BusArrivalInfoItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable local fields, which matches onFieldChange never
        // handling one.
        super(bindingComponent, root, 0);
        // The 6 is the slot count: the root, the three bound views and the two id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.busArrivalFirst = (BusArrivalTimeView) bindings[2];
        // This clears the tag that mapBindings used to find the view.
        this.busArrivalFirst.setTag(null);
        this.busArrivalSecond = (BusArrivalTimeView) bindings[3];
        this.busArrivalSecond.setTag(null);
        this.mapBusIcon = (ImageView) bindings[5];
        this.mapBusNumber = (TextView) bindings[1];
        this.mapBusNumber.setTag(null);
        this.mapBusstopItem = (LinearLayout) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root so it can later be looked up from the view.
        setRootTag(root);
        // Schedules the first full pass; because all three strings are still null at that point,
        // both arrival views start out GONE.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never triggers a rebind.
        return false;
    }
    // Variable Setters
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 1 to 4 route to their setters, and any other id returns false so the caller can tell
        // it went unhandled. The value must match the setter's type or the cast throws
        // ClassCastException, and a null for id 4 throws NullPointerException when it is unboxed
        // to int.
        boolean variableSet = true;
        if (1 == variableId) {
            setBusInfo((String) variable);
        }
        else if (2 == variableId) {
            setFirstArrival((String) variable);
        }
        else if (4 == variableId) {
            setTypeIcon((Integer) variable);
        }
        else if (3 == variableId) {
            setSecondArrival((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBusInfo(@Nullable String BusInfo) {
        this.mBusInfo = BusInfo;
        synchronized(this) {
            // Bit 0x1 is matched only by the 0x11 mask, so only the bus number text is rewritten.
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same id that setVariable routes to setBusInfo.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public String getBusInfo() {
        return mBusInfo;
    }
    public void setFirstArrival(@Nullable String FirstArrival) {
        this.mFirstArrival = FirstArrival;
        synchronized(this) {
            // Bit 0x2 is matched only by the 0x12 mask. For example, with pending flags of just
            // 0x2, executeBindings updates the first arrival view and leaves the second arrival
            // view and the bus number untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public String getFirstArrival() {
        return mFirstArrival;
    }
    public void setTypeIcon(int TypeIcon) {
        this.mTypeIcon = TypeIcon;
    }
    public int getTypeIcon() {
        return mTypeIcon;
    }
    public void setSecondArrival(@Nullable String SecondArrival) {
        this.mSecondArrival = SecondArrival;
        synchronized(this) {
            // Bit 0x8 is matched only by the 0x18 mask, which drives the second arrival view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public String getSecondArrival() {
        return mSecondArrival;
    }
    // Methods
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and clearing the flags inside the same lock means a setter that
            // runs after this point sets a bit for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Notifiable Fields
        java.lang.String busInfo = mBusInfo;
        java.lang.String firstArrival = mFirstArrival;
        java.lang.String secondArrival = mSecondArrival;
        java.lang.Boolean firstArrivalbusArrivalFirstJavaLangObjectNull = false;
        int busArrivalFirstFirstArrivalInt0Int8 = 0;
        java.lang.Boolean secondArrivalbusArrivalSecondJavaLangObjectNull = false;
        int busArrivalSecondSecondArrivalInt0Int8 = 0;
        // runtime dependencies
        firstArrivalbusArrivalFirstJavaLangObjectNull = (firstArrival) != (null);
        secondArrivalbusArrivalSecondJavaLangObjectNull = (secondArrival) != (null);
        // expression
        if ((dirtyFlags & 0x12L) != 0) {
            if((dirtyFlags & 0x12L) != 0) {
                if(firstArrivalbusArrivalFirstJavaLangObjectNull) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            if((dirtyFlags & 0x18L) != 0) {
                if(secondArrivalbusArrivalSecondJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // dirty expression
        // firstArrivalbusArrivalFirstJavaLangObjectNull ? VISIBLE : GONE
        busArrivalFirstFirstArrivalInt0Int8 = firstArrivalbusArrivalFirstJavaLangObjectNull? android.view.View.VISIBLE: android.view.View.GONE;
        // dirty expression
        // secondArrivalbusArrivalSecondJavaLangObjectNull ? VISIBLE : GONE
        busArrivalSecondSecondArrivalInt0Int8 = secondArrivalbusArrivalSecondJavaLangObjectNull? android.view.View.VISIBLE: android.view.View.GONE;


        // batch finished
        if ((dirtyFlags & 0x12L) != 0) {
            // api target 1
            this.busArrivalFirst.setVisibility(busArrivalFirstFirstArrivalInt0Int8);
            // The adapter takes a TextView, so BusArrivalTimeView is a TextView subtype; when the
            // arrival string is null, the text is set on a view that has just been made GONE.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.busArrivalFirst, firstArrival);
        }
        // True when secondArrival changed (0x8) or a full refresh is pending (0x10).
        if ((dirtyFlags & 0x18L) != 0) {
            // api target 1
            this.busArrivalSecond.setVisibility(busArrivalSecondSecondArrivalInt0Int8);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.busArrivalSecond, secondArrival);
        }
        // True when busInfo changed (0x1) or a full refresh is pending (0x10).
        if ((dirtyFlags & 0x11L) != 0) {
            // api target 1
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mapBusNumber, busInfo);
        }
    }
    @NonNull
    public static BusArrivalInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BusArrivalInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding for it; root and attachToRoot
        // mean the same as they do for LayoutInflater.
        return (BusArrivalInfoItemBinding)DataBindingUtil.<BusArrivalInfoItemBinding>inflate(inflater, net.ixtetra.subway.R.layout.bus_arrival_info_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BusArrivalInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BusArrivalInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and not attached, then binds the detached root.
        return bind(inflater.inflate(net.ixtetra.subway.R.layout.bus_arrival_info_item, null, false), bindingComponent);
    }
    @NonNull
    public static BusArrivalInfoItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BusArrivalInfoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of this layout, as inflated for data binding, carries this tag; any other
        // view, including one whose tag is null, throws with its tag in the message.
        if (!"layout/bus_arrival_info_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BusArrivalInfoItemBinding(bindingComponent, view);
    }
}
